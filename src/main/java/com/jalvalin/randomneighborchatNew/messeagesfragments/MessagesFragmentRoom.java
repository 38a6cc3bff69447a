package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.mymain.LocationPermissionRequest;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import ads.AdStateHelper;
import ads.NativeAdStyle;

import listeners.ItemClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import fragmentsupport.FragmentListener;
import fragmentsupport.InterstitialCallback;
import fragmentsupport.MessagesCursorAdapter;
import fragmentsupport.NativeAdListener;
import fragmentsupport.ScrollListener;

import loadersupport.LoaderCallback;
import loadersupport.LoaderRegistry;

import cursorloading.MessageCursorLoader;

import dialogs.ChatDialogFactory;

public class MessagesFragmentRoom extends ListFragment
        implements LoaderCallback {
    public static final String tag = "MessagesFragmentRoom";
    public int loadCount = 0;
    public Boolean showAvatar = Boolean.TRUE;
    public MessagesCursorAdapter cursorAdapter;
    public FragmentListener host;
    //Var for calendar to check the date.
    public Calendar calendar;
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String roomId;

    //Ads variables
    public SharedPreferences interstitialPrefs;
    public CopyOnWriteArrayList nativeAds;
    public AdLoader adLoader;
    public Boolean noAds = Boolean.FALSE;
    public NativeAdStyle nativeAdStyle;

    /**
     * Index 1 (time only) is used for messages from the same day as calendar. Index 0 (date only)
     * is used for every other day.
     */
    public static final DateFormat[] displayFormats = {
            DateFormat.getDateInstance(),       //For different date
            DateFormat.getTimeInstance()        //For Today
    };

    @Override //When fragment is first created.
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Date date = new Date();
        // "Today" is fixed when the fragment is created. formatDate compares against this and does
        // not refresh it, so after midnight a same-day check still uses the creation day.
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The format is static and shared by every instance, so this also changes it for other
        // instances. Stored datetimes are read as UTC, and displayFormats then render them in the
        // device's default zone.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cursorAdapter = new MessagesCursorAdapter(this, requireActivity());
        setListAdapter(cursorAdapter);

        NativeAdStyle styles;
        ColorDrawable primaryDrawable = new ColorDrawable(Color.WHITE);
        styles = new NativeAdStyle();
        styles.backgroundDrawable = primaryDrawable;
        nativeAdStyle = styles;
    }

    @Override //Called when it has been attached to the host
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with the context in the message, so a host without
            // FragmentListener fails at attach time rather than at first use.
            host = (FragmentListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override //Registers the context menu and the item click listener on the list
    public void onStart() {
        super.onStart();
        // ensureList is called before each mList access so the list view exists when it is used.
        ensureList();
        registerForContextMenu(mList);
        ensureList();
        mList.setOnItemClickListener(new ItemClickListener(this, 5));
    }

    @Override //Called once the fragment's view has been created
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedIS) {
        super.onViewCreated(view, savedIS);

        //In case this fragment gets restarted
        if(((RoomActivity)host).noAds == null){
            ((RoomActivity)host).noAds = false;
        }
        noAds = ((RoomActivity) host).noAds;

        ensureList();
        mList.setDivider(null);                                                          //Show no divider
        ensureList();
        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);       //Set the default scroll mode
        ensureList();
        mList.setStackFromBottom(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //Set the default layout settings
        ensureList();
        mList.setLayoutParams(lp);

        //Loader passing query string argument to the callbacks
        Bundle b = new Bundle();
        // The key must match the one onCreateLoader reads, or roomId is null.
        b.putString("roomid", ((RoomActivity) host).roomId);

        //Loader init:Check if there is an existing loader.
        LoaderRegistry.forOwner(this).initLoader(b, this);  //MessagesFragment implements the callback

        // Mode 0 is MODE_PRIVATE. openPrivateChat reads this field, so it must be set here first.
        interstitialPrefs = requireActivity().getSharedPreferences("interstitialAd", 0);

        //Set Scroll Down Listener for loading more data
        ensureList();
        mList.setOnScrollListener(new ScrollListener(this, 2));

        //Read the shared preference settings
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        int avatarPreferenceId = SettingsActivity.avatarPreferenceId;
        showAvatar = preferences.getBoolean("checkbox_showavatar_inmsgfragment", true);
    }

    @Override //To Set the floating context menu in ListView.
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        //AdapterContextMenuInfo is a helper class to give you information about the item
        // for which you're creating a context menu and the Cursor associated with each item.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        //Message
        int position = info.position;
        // The cursor is moved to the pressed row. Only view types 0, 1, 10 and 11 get the menu;
        // other rows get no items.
        cursorAdapter.cursor.moveToPosition(position);
        final int viewType = cursorAdapter.getItemViewType(position);
        if (viewType == 0
                || viewType == 1
                || viewType == 10
                || viewType == 11) {
            MenuInflater inflater = requireActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_context_chatmessage, menu);
        }
    }

    @Override //To respond to the selection of a menu item in the context menu
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int position;
        Cursor cursor;
        switch (item.getItemId()) {
            case R.id.item_reply:
                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                cursor = cursorAdapter.cursor;
                cursor.moveToPosition(position);
                final int viewType = cursorAdapter.getItemViewType(position);
                // The same view-type check is repeated. Other rows consume the click without
                // setting up a reply.
                if (viewType == 0
                        || viewType == 1
                        || viewType == 10
                        || viewType == 11) {
                    String userMessage = cursor.getString(cursor.getColumnIndex("message"));
                    String userName = cursor.getString(cursor.getColumnIndex("name"));
                    //Set Tag and message to be displayed on the small win to the RoomActivity
                    RoomActivity activity = (RoomActivity) host;
                    // The replying flag and the reply strip are set together so RoomActivity shows
                    // which message is being answered.
                    activity.replying = true;
                    activity.binding.replyMessage.setText(userMessage);
                    activity.binding.replyName.setText(userName);
                    activity.binding.replyLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.item_copy:
                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                cursor = cursorAdapter.cursor;
                // Any failure here is swallowed, and no toast is shown. For example,
                // getColumnIndex returns -1 for a missing column. Only the sender name is copied,
                // not the message.
                try {
                    cursor.moveToPosition(position);
                    ClipboardManager clipboard = (ClipboardManager)
                            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Access a member of the currently on focus item.
                    ClipData clip = ClipData.newPlainText("memberName", cursor.getString(cursor.getColumnIndex("name")));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(requireActivity(), R.string.memberCopied, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

                return true;
            case R.id.item_chat:
                position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                cursor = cursorAdapter.cursor;
                cursor.moveToPosition(position);
                String senderID = cursor.getString(cursor.getColumnIndex("senderEmail"));
                String msgID = cursor.getString(cursor.getColumnIndex("_id"));
                String semail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                String snickname = cursor.getString(cursor.getColumnIndex("name"));
                final String smsg = cursor.getString(cursor.getColumnIndex("message"));

                // The cursor row carries only email, name and message, so the remaining profile
                // fields get fixed placeholders and age 18.
                OnLineSubs onLineSubs = new OnLineSubs();
                onLineSubs.setEmail(semail);
                onLineSubs.setNickName(snickname);
                onLineSubs.setGender("N/A");
                onLineSubs.setAge(18);
                onLineSubs.setLocLat("N/A");
                onLineSubs.setLocLong("N/A");
                onLineSubs.setRegID("N/A");
                onLineSubs.setAvatar("N/A");
                onLineSubs.setRank("N/A");
                onLineSubs.setActivitylevel("N/A");
                onLineSubs.setDeviceID("N/A");
                ((RoomActivity) host).chatDialog = ChatDialogFactory.createChatDialog(((RoomActivity) host), ((RoomActivity) host).currentUser, Locale.getDefault().getLanguage(), SocketInstance.socket
                        , onLineSubs, onLineSubs.getNickName() + ":" + smsg);
                ((RoomActivity) host).chatDialog.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override //Creates and initializes the loader.
    public MessageCursorLoader onCreateLoader(final Bundle args) {
        //MessageCursorLoader represents the query criteria.
        //It does not perform the query per se but instead gathers the query criteria and passes
        //it to a method that performs the query.
        //We have to add RoomID in args in order to filter the message rows by roomid
        roomId = args.getString("roomid");
        //RoomID is used WHERE clause to Filter SELECT statements results.
        return new MessageCursorLoader(requireActivity(), DataProvider.messagesUri, "roomid = ? ", new String[]{roomId});
    }

    @Override //Once the loader finished fetching the data, callback method is called
    public void onLoadFinished(final Object objCursor) {
        Cursor cursor = (Cursor) objCursor;

        //As the count of loading messages increase we must display the Native Ads.
        loadCount++;  //Also linked to onLoaderReset();
        // Native ads are requested only on every nativeAdInterval-th load. For example, an
        // interval of 3 fires on loads 3, 6, 9 and so on. The interval must not be zero, because %
        // by zero throws ArithmeticException. onLoaderReset sets loadCount back to 0, so the count
        // restarts.
        if ((loadCount % GCMIntentService.maxRecentMessages) == 0) {
            String TAG = tag;
            Log.d(TAG, "Initialize native ads");
            Log.d(TAG, "null == mNativeAds" + ((null == nativeAds) ? true : false));

            // The list is created on first need. onDestroy destroys each ad it holds.
            if (null == nativeAds) {
                nativeAds = new CopyOnWriteArrayList<>();
            }

            if (noAds == null || !noAds) {
                AdLoader.Builder builder =
                        new AdLoader.Builder(requireActivity(), getString(R.string.admob_unitd_id_native));
                builder.forNativeAd(new LocationPermissionRequest(this, 24));
                NativeAdListener adListener =
                        new NativeAdListener(0);
                builder.withAdListener(adListener);
                adLoader = builder.build();
            }

            Log.d(TAG, "Load native ads");
            // noAds is tested first, so adLoader, which is only built when ads are on, is never
            // touched when they are off. A request is skipped while one is still loading.
            if ((noAds == null || !noAds) && (!adLoader.isLoading())) {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

        //Swap the new cursor into the adapter.
        cursorAdapter.setCursor(cursor);
    }

    /**
     * Both branches keep stacking from the bottom; only auto-scroll differs. true follows new
     * rows, and false keeps the current scroll position.
     */
    public final void setListScrollMode(boolean state) {
        if (state) {
            ensureList();
            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);               //Set the default scroll mode
            ensureList();
            mList.setStackFromBottom(true);
        } else {
            ensureList();
            mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            ensureList();
            mList.setStackFromBottom(true);
        }
    }

    @Override //Releases any references it currently holds to data.
    public void onLoaderReset() {
        loadCount = 0;
        //Clean the ListView : CursorAdapter supports changing or clearing the cursor though method
        cursorAdapter.setCursor(null);
    }

    @SuppressWarnings("unused")
    @Override //To perform any final clean up before the fragment instance is destroyed.
    public void onDestroy() {
        super.onDestroy();

        if (null != nativeAds && !nativeAds.isEmpty()) {
            for (Object na : nativeAds) {
                ((NativeAd) na).destroy();
            }
            nativeAds.clear();
        }
    }

    @Override //Once a fragment is no longer being used, it gets "detached" from the host
    public void onDetach() {
        super.onDetach();
        // Code that casts host must run only while the fragment is attached.
        host = null;//prevent leaking activity
    }

    //Used for checking the day, for Headers
    public final String formatDate(String datetime) {
        //Parse the String. If the extraction fails return the String that was passed as a param
        Date date = null;
        Calendar otherDate = null;
        try {
            // If the string cannot be parsed, it is returned unchanged.
            date = dateTimeFormat.parse(datetime);
            otherDate = Calendar.getInstance();
            otherDate.setTime(date);

            if (calendar.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == otherDate.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == otherDate.get(Calendar.DAY_OF_MONTH))
                return displayFormats[1].format(date);
            return displayFormats[0].format(date);
        } catch (ParseException e) {
            return datetime;
        }
    }

    /*Define open Private Chat Method*/
    public final void openPrivateChat(String regid, String name, String email, int age, String gender,
                                 String loclat, String loclong, String avatar, String rank, String activitylevel, String deviceid) {
        /*Intent to move between activities with some pair resources*/
        Intent i = new Intent(requireActivity(), ChatActivityPrivate.class);
        // The intent is limited to this app's package.
        i.setPackage("com.jalvalin.randomneighborchatNew");
        i.putExtra("regid", regid);
        i.putExtra("name", name);
        i.putExtra("email", email);
        // Age is sent as a string, e.g. 25 becomes "25", so the receiver must read it as one.
        i.putExtra("age", "" + age);
        i.putExtra("gender", gender);
        i.putExtra("loclat", loclat);
        i.putExtra("loclong", loclong);
        i.putExtra("avatar", avatar);
        i.putExtra("rank", rank);
        i.putExtra("activitylevel", activitylevel);
        i.putExtra("deviceid", deviceid);


        //Check if Ads disabled
        if (noAds != null && noAds) {
            Log.d(tag, "Subscribed to No Ads.");
            startChatActivity(i);
        } else {
            Log.d(tag, "No Subscription to No Ads");
            //Limit how often to show an ad to be not too obtrusive
            long loginCACount = interstitialPrefs.getLong("exitFromChatActivityCount", 0);
            ++loginCACount;
            Log.d(tag,"loginCACount:"+loginCACount);
            SharedPreferences.Editor iEditor = interstitialPrefs.edit();
            iEditor.putLong("exitFromChatActivityCount", loginCACount).apply();
            //Check if Activity count has reached GCMIntentService.pendingRetryCountE
            if (loginCACount >= (GCMIntentService.pendingRetryCountE)) {
                Log.d(tag, "loadInterstitialNoMediation_Utilities");
                Log.d(tag, "ad is null");
                if ((InterstitialAd) AdStateHelper.getInstance(((RoomActivity) host)).interstitialAd != null) {
                    //Reset the count , don't let counter grow
                    interstitialPrefs.edit().putLong("exitFromChatActivityCount", 0).apply();
                    ((InterstitialAd) AdStateHelper.getInstance(((RoomActivity) host)).interstitialAd).setFullScreenContentCallback(new InterstitialCallback(this, i, 0));
                    ((InterstitialAd) AdStateHelper.getInstance(((RoomActivity) host)).interstitialAd).show(requireActivity());
                } else {
                    startChatActivity(i);
                }
            } else {
                Log.d(tag, "Interstitial Ads not reaching the count just proceed.");
                startChatActivity(i);
            }
        }
    }

    public final void startChatActivity(Intent i) {
        ((RoomActivity) host).prepareForChatActivity();
        startActivity(i);
    }
}
