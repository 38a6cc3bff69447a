/*
 * Shows the current user's chat history as a list fed from the messages content provider. Each row
 * is drawn with the layout chosen by its "type" column, and rows of type 12 hold a native ad. A
 * cursor loader queries messages where the user's email is the sender or the receiver, and each
 * finished load is swapped into ChatCursorAdapter. The adapter's newView inflates the layout for a
 * type and tags the view with a holder, and bindView fills a view-model from the cursor columns.
 * The host activity must implement OnFragmentInteractionListener, which supplies the email and
 * subscription state and handles reply and report actions from the context menu. The lifecycle
 * order matters: onAttach sets the listener, onCreate builds the adapter and clears type-12 rows,
 * onViewCreated starts the loader, and onDestroy releases the ad and the video players.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.NativeTemplateStyle;
import com.jalvalin.randomneighborchatNew.admob.TemplateView;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.databinding.ChatListAudioLeftAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListAudioRightAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoLeftAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoRightAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageLeftAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageRightAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedOrgReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedOrgReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListVideoLeftAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListVideoRightAlignedOrgBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.viewmodels.AudioItem;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItem;
import com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressLint({})
public class MessagesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Email of the signed-in user, taken from the loader arguments in onCreateLoader and used for
    // both selection arguments of the query.
    public String currentEmail;
    // Single adapter for the list; it is created in onCreate with no cursor and fed only through
    // swapCursor from the loader callbacks.
    public ChatCursorAdapter cursorAdapter;
    public final String logTag = "MessagesFragment";
    // Parses the stored "time" column; because it is static, the UTC time zone set in onCreate
    // applies to every instance of the fragment.
    public final static SimpleDateFormat dbTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Reference moment for formatTimestamp, captured once in onCreate, so messages are compared
    // against that day rather than the clock at bind time.
    public Calendar calendar;
    // Index 0 formats a date only and index 1 a time only, both in the default locale style.
    public final static DateFormat[] dateTimeFormats = new DateFormat[] {DateFormat.getDateInstance(),
            DateFormat.getTimeInstance()};
    public AdLoader adLoader;
    // Counts finished loads since creation or the last loader reset; decides when a new native ad
    // is requested.
    public int loadCount=0;
    // Styling applied to the ad template view in bindView, built in onCreate with a white main
    // background.
    public NativeTemplateStyle templateStyle;
    // Loaded native ad shared by all type-12 rows; replaced by the ad loader callback and
    // destroyed on each refresh and in onDestroy.
    public NativeAd nativeAd;
    // Holds the host's isSubscribed result from onViewCreated; ads are requested only while this
    // is null or false.
    public Boolean nativeAdsEnabled = false;
    // Players made for incoming video rows, released in onDestroy.
    private final List<ExoPlayer> videoPlayers = new ArrayList<>();

    // Container Activity must implement this interface
    public OnFragmentInteractionListener listener;

    // Contract the host activity must fulfil; onAttach casts the context to it and fails at attach
    // time if the host does not implement it.
    public interface OnFragmentInteractionListener {
        /**
         * Read once in onViewCreated to decide whether native ads are requested.
         */
        Boolean isSubscribed();

        /**
         * Passed into the image, emoji and video view-models in bindView.
         */
        OnLineSubs getOnlineSubs();

        /**
         * Supplies the email that becomes the loader's selection argument.
         */
        String getUserEmail();

        /**
         * Receives the "message" text of a row of type 0, 1, 10 or 11 chosen for reply from the
         * context menu.
         */
        void replyToMessage(String letter);

        /**
         * Receives the "message" text of any row chosen for reporting.
         */
        void reportMessage(String letter);
    }

    // Turns a stored UTC timestamp into display text. If the message falls on the same year, month
    // and day as calendar, only the time is shown; otherwise only the date. For example, a message
    // from earlier on the reference day shows its clock time, while one from the day before shows
    // its date. The day comparison happens in the device's default time zone, since both Calendar
    // instances come from getInstance. A string the format cannot parse is returned unchanged.
    public String formatTimestamp(String time){
        try {
            Date parsedDate = dbTimeFormat.parse(time);
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTime(parsedDate);

            if (calendar.get(Calendar.YEAR) == msgTime.get(Calendar.YEAR)){
                if (calendar.get(Calendar.MONTH) == msgTime.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DATE) == msgTime.get(Calendar.DATE)){
                    return dateTimeFormats[1].format(parsedDate);
                }
            }
            return dateTimeFormats[0].format(parsedDate);

        } catch (ParseException e) {
            return time;
        }
    }

    // Binds the host as the listener; the rethrown ClassCastException names the host, so a host
    // without the interface fails here instead of at the first callback.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    // Handles the two context menu actions for the long-pressed row. Both move the adapter's
    // cursor to the row's position before reading its "message" column, because list binding may
    // have left the cursor on any row.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menuReply:
                AdapterView.AdapterContextMenuInfo info0 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int currentPosition=info0.position;
                Cursor currentTick = cursorAdapter.getCursor();
                currentTick.moveToPosition(currentPosition);
                // getItemViewType moves the cursor to this same position, so the cursor is still
                // on the chosen row when "message" is read.
                int rowType=cursorAdapter.getItemViewType(currentPosition);
                // Only types 0, 1, 10 and 11, whose rows use the text and reply layouts, forward
                // their text; for other types the selection is still consumed by returning true.
                if ((rowType==0) || (rowType==1) || (rowType==10) || (rowType==11)  ) {
                    String letter = currentTick.getString(currentTick.getColumnIndex("message"));
                    listener.replyToMessage(letter);
                }
                return true;

            // Reporting has no type check, so the "message" column of any row type is forwarded.
            case R.id.action_report_fr:
                AdapterView.AdapterContextMenuInfo info01 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int currentPosition01=info01.position;
                Cursor currentTick01 = cursorAdapter.getCursor();
                currentTick01.moveToPosition(currentPosition01);
                String text = currentTick01.getString(currentTick01.getColumnIndex("message"));
                listener.reportMessage(text);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    // Sets up state that later callbacks rely on: the reference day for formatTimestamp, the UTC
    // zone for parsing, and the adapter, which has no cursor until the loader delivers one.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date date = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Stored times are read as UTC; without this they would be parsed in the device zone and
        // every displayed time would shift.
        dbTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cursorAdapter = new ChatCursorAdapter(getActivity(), null);
        setListAdapter(cursorAdapter);

        // Removes every stored row whose type is 12, the type the adapter draws as a native ad
        // row, before the loader runs its first query.
        getActivity().getContentResolver().delete(DataProvider.messagesUri,"type = " + 12 + " ",null);
        // Style for the native ad template view.
        NativeTemplateStyle.Builder builder = new NativeTemplateStyle.Builder();
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        // The builder's style object is edited directly, given a white background, and kept for
        // bindView.
        NativeTemplateStyle style = builder.style;
        style.mainBackgroundColor = colorDrawable;
        templateStyle = style;
    }

    // Inflates the reply menu only for types 0, 1, 10 and 11, the same check used when the reply
    // item is selected; other rows get no items from this method.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int currentPosition=info.position;
        Cursor currentTick = cursorAdapter.getCursor();
        currentTick.moveToPosition(currentPosition);
        int rowType=cursorAdapter.getItemViewType(currentPosition);
        if ((rowType==0) || (rowType==1) || (rowType==10) || (rowType==11)  ) {
            getActivity().getMenuInflater().inflate(R.menu.private_chat_reply, menu);
        }

    }

    // Requires extras that hold "email". The query returns rows where that address is the sender
    // or the receiver and isdownloading is 0, oldest first, which matches a list stacked from the
    // bottom.
    @Override
    public Loader onCreateLoader(int id, Bundle extras) {
        currentEmail = extras.getString("email");
        return new CursorLoader(getActivity()
                , DataProvider.messagesUri
                , null
                , " ( senderEmail = ? or receiverEmail = ? ) AND isdownloading = 0 "
                , new String[]{ this.currentEmail, this.currentEmail }
                , "time ASC");
    }

    // Releases the current ad and every ExoPlayer created for incoming video rows; clearing the
    // list means no player is released twice.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd!=null) {
            nativeAd.destroy();
        }
        for (ExoPlayer player : videoPlayers) {
            player.release();
        }
        videoPlayers.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps the fragment from calling an activity it is no longer
        // attached to.
        listener = null;
    }

    // Counts the load, refreshes the native ad when one is due, then hands the cursor to the
    // adapter. swapCursor does not close the previous cursor, which stays owned by the loader.
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadCount++;
        // With maxRecentMessages at, say, 5, loads 5, 10, 15 and so on request a new ad, and the
        // loads in between do not.
        if((loadCount % GCMIntentService.maxRecentMessages)==0){ // every n-th load requests a new native ad
            synchronized (this){
                if (this.nativeAd!=null) {
                    this.nativeAd.destroy();
                }
                // With the field cleared, type-12 rows bound before the new ad arrives skip ad
                // binding.
                this.nativeAd=null;

                // A request is made only when the host reported the user as not subscribed, or
                // when the value was never set.
                if ((this.nativeAdsEnabled==null) || (!this.nativeAdsEnabled)) {
                    this.adLoader = new AdLoader.Builder(getActivity(), getString(R.string.nativead_messagefragment))
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd ad) {
                                    // A newly loaded ad replaces and destroys any ad still held;
                                    // notifying the adapter rebinds the visible rows so type-12
                                    // rows pick it up.
                                    if (nativeAd!=null) nativeAd.destroy();
                                    nativeAd = ad;
                                    cursorAdapter.notifyDataSetChanged();
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Failures are only logged; nativeAd stays null until a later
                                    // load makes another request.
                                    ResponseInfo responseInfo = loadAdError.getResponseInfo();
                                    Log.d(logTag, "initializeNativeAds:" + responseInfo);
                                }
                            })
                            .build();
                    if (!this.adLoader.isLoading()) {
                        this.adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        }
        cursorAdapter.swapCursor(data);
    }

    // Resets the ad counter so the cycle restarts with the next loader, and removes the cursor so
    // the adapter reports zero rows.
    @Override
    public void onLoaderReset(Loader loader) {
        loadCount=0;
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the list for the long-press context menu handled above and installs the item
        // click listener each time the fragment starts.
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(new MessageItemClickListener(this, 0));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on listener being set, which onAttach ensures before the view exists.
        nativeAdsEnabled=listener.isSubscribed();

        getListView().setDivider(null);
        // Keeps the newest row, at the bottom, in view as rows arrive.
        getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        getListView().setStackFromBottom(true);

        // Makes the list fill its FrameLayout parent in both directions.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getListView().setLayoutParams(layoutparams);

        Bundle args = new Bundle();
        args.putString("email", listener.getUserEmail());
        // Loader id 0 with the user's email; initLoader reuses an existing loader with that id
        // instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(0, args, this);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    ListView listView = getListView();
                    // hide the block dialog once the last row is fully visible
                    if ((listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) &&
                            (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())) {
                        View blockContainer = ((ChatActivityPrivate) getActivity()).binding.generalBlockDialog;
                        if (blockContainer != null) {
                            blockContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        String textColor;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Drops the alpha byte and writes the rest as six hex digits; a stored 0xFF336699
            // becomes "#336699". If nothing is stored, the app's default chat text color resource
            // is used.
            textColor = String.format("#%06x", prefs.getInt("chattextcolor", androidx.core.content.ContextCompat.getColor(getActivity(), R.color.defaultChatTextColor)) & 0x00ffffff);
        }
        catch (Exception e){
            // Gray is used if the preferences or the color resource cannot be read.
            textColor = "#808080";
        }
        // Publishes the chosen color on the shared current user object.
        SocketInstance.currentUser.setTextColor(textColor);
    }


    // true turns automatic scrolling to new rows on and false turns it off; both branches keep
    // rows stacked from the bottom.
    public void applyTranscriptMode(boolean manualScroll){
        if (manualScroll){
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            getListView().setStackFromBottom(true);
        } else {
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            getListView().setStackFromBottom(true);
        }
    }


    // Maps each cursor row to one of 13 layouts by its "type" column. newView builds the layout
    // and its holder once, and bindView refills the holder each time a recycled view is reused for
    // a row of the same type.
    public class ChatCursorAdapter extends CursorAdapter{

        /**
         * Flags of 0 mean no automatic requery and no content observer, so updates reach the
         * adapter only through swapCursor.
         */
        public ChatCursorAdapter(@NonNull Context context, @NonNull Cursor c) {
            super(context, c, 0);
        }

        /**
         * Returns the raw type column, so stored values must lie between 0 and 12 to fit
         * getViewTypeCount. getItem also moves the shared cursor to this position.
         */
        @Override
        public int getItemViewType(int position) {
            Cursor item = (Cursor) getItem(position);
            int typeOfAlign = item.getInt(item.getColumnIndex("type"));
            return typeOfAlign;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the largest type value handled in the switch statements below.
            return 13;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            int typeOfAlign = cursor.getInt(cursor.getColumnIndex("type"));
            ViewHolderIncomingEmo holderIncomingEmo;
            ViewHolderOutgoingEmo holderOutgoingEmo;
            View view = null;
            ViewHolderNativeAd holderNativeAd;
            // The view stays null for any type outside 0 to 12.
            switch (typeOfAlign){
                case 0:
                    ViewHolder holder = new ViewHolder();
                    holder.binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_left_aligned_org, parent, false);
                    view = holder.binding.getRoot();
                    view.setTag(holder);
                    break;
                case 1:
                    ViewHolderMessageOutgoing holderMessageOutgoing = new ViewHolderMessageOutgoing();
                    holderMessageOutgoing.binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_item_right_aligned_org, parent, false);
                    view = holderMessageOutgoing.binding.getRoot();
                    view.setTag(holderMessageOutgoing);
                    break;
                case 2:
                    ViewHolderImage holderImage = new ViewHolderImage();
                    holderImage.binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.chat_list_image_left_aligned_org, parent, false);
                    view =  holderImage.binding.getRoot();
                    view.setTag(holderImage);
                    break;
                case 3:
                    ViewHolderOutgoingImage holderOutgoingImage = new ViewHolderOutgoingImage();
                    holderOutgoingImage.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_image_right_aligned_org, parent, false);
                    view = holderOutgoingImage.binding.getRoot();
                    view.setTag(holderOutgoingImage);
                    break;
                case 4:
                    ViewHolderAudio holderAudio = new ViewHolderAudio();
                    holderAudio.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_audio_left_aligned_org, parent, false);
                    view = holderAudio.binding.getRoot();
                    view.setTag(holderAudio);
                    break;
                case 5:
                    ViewHolderOutgoingAudio holderOutgoingAudio = new ViewHolderOutgoingAudio();
                    holderOutgoingAudio.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_audio_right_aligned_org, parent, false);
                    view = holderOutgoingAudio.binding.getRoot();
                    view.setTag(holderOutgoingAudio);
                    break;
                case 6:
                    holderIncomingEmo = new ViewHolderIncomingEmo();
                    holderIncomingEmo.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_emo_left_aligned_org, parent, false);
                    view = holderIncomingEmo.binding.getRoot();
                    view.setTag(holderIncomingEmo);
                    break;
                case 7:
                    holderOutgoingEmo = new ViewHolderOutgoingEmo();
                    holderOutgoingEmo.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_emo_right_aligned_org, parent, false);
                    view = holderOutgoingEmo.binding.getRoot();
                    view.setTag(holderOutgoingEmo);
                    break;
                case 8:
                    // Each incoming video view gets its own ExoPlayer inside an ImageItem bound
                    // here. bindView reuses that item, so the player follows the recycled view,
                    // and videoPlayers lets onDestroy release every player.
                    ViewHolderIncomeVideo holderIncomeVideo = new ViewHolderIncomeVideo();
                    holderIncomeVideo.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_video_left_aligned_org, parent, false);
                    ImageItem imageItem = new ImageItem();
                    imageItem.player = new ExoPlayer.Builder(context).build();
                    videoPlayers.add(imageItem.player);
                    holderIncomeVideo.binding.setMessageInfo(imageItem);
                    view =  holderIncomeVideo.binding.getRoot();
                    view.setTag(holderIncomeVideo);
                    break;
                case 9:
                    ViewHolderOutGoingVideo holderOutGoingVideo = new ViewHolderOutGoingVideo();
                    holderOutGoingVideo.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_video_right_aligned_org, parent, false);
                    view =  holderOutGoingVideo.binding.getRoot();
                    view.setTag(holderOutGoingVideo);
                    break;
                case 10:
                    ViewHolderIncomingReply holderIncomingReply = new ViewHolderIncomingReply();
                    holderIncomingReply.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_item_left_aligned_org_reply, parent, false);
                    view = holderIncomingReply.binding.getRoot();
                    view.setTag(holderIncomingReply);
                    break;
                case 11:
                    ViewHolderOutgoingReply holderOutgoingReply = new ViewHolderOutgoingReply();
                    holderOutgoingReply.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_list_item_right_aligned_org_reply, parent, false);
                    view = holderOutgoingReply.binding.getRoot();
                    view.setTag(holderOutgoingReply);
                    break;
                case 12:
                    // The ad view starts hidden and is shown only when bindView has a loaded ad.
                    holderNativeAd = new ViewHolderNativeAd();
                    view = LayoutInflater.from(context).inflate(R.layout.unified_ad_medium,  parent, false);
                    holderNativeAd.adView = view.findViewById(R.id.ad_view_medium);
                    holderNativeAd.adView.setVisibility(View.GONE);
                    view.setTag(holderNativeAd);
                    break;
            }
            return view;
        }

        @Override
        public int getCount() {
            // Reports zero rows while no cursor is set, as between onCreate and the first load or
            // after a loader reset.
            return mCursor == null ?  0: super.getCount();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int typeOfAlign = cursor.getInt(cursor.getColumnIndex("type"));
            String message , time;
            ViewHolder holder;
            ViewHolderOutgoingReply holderOutgoingReply;
            ViewHolderIncomingReply holderIncomingReply;
            ViewHolderMessageOutgoing holderMessageOutgoing;
            ViewHolderIncomingEmo holderIncomingEmo;
            ViewHolderOutgoingEmo holderOutgoingEmo;
            ViewHolderImage holderImage;
            ViewHolderOutgoingImage holderOutgoingImage;
            ViewHolderAudio holderAudio;
            ViewHolderOutGoingVideo holderOutGoingVideo;
            ViewHolderIncomeVideo holderIncomeVideo;
            ViewHolderOutgoingAudio holderOutgoingAudio;
            ImageItem imageItem;
            MessageItem item;
            ReplyItem addressItem;
            switch (typeOfAlign) {
                case 0:
                    holder = (ViewHolder) view.getTag();
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    String color = cursor.getString(cursor.getColumnIndex("textColor"));
                    String sender = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    MessageItem messageItem = new MessageItem();
                    messageItem.message = message;
                    messageItem.time = time;
                    messageItem.textColor = color;
                    messageItem.senderEmail = sender;
                    holder.binding.setMessageInfo(messageItem);
                    break;
                case 1:
                    holderMessageOutgoing = (ViewHolderMessageOutgoing) view.getTag();
                    item = new MessageItem();
                    // Concatenating with an empty string turns a null column value into the text
                    // "null".
                    item.message = "" + cursor.getString(cursor.getColumnIndex("message"));
                    item.time = "" + formatTimestamp(cursor.getString(cursor.getColumnIndex("time")));
                    item.status = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    // Falls back to gray text and an empty sender when reading these columns
                    // throws.
                    try {
                        item.textColor = cursor.getString(cursor.getColumnIndex("textColor"));
                    } catch (Exception e) {
                        item.textColor = "#808080";
                    }
                    try{
                        item.senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    } catch (Exception e) {
                        item.senderEmail = "";
                    }
                    holderMessageOutgoing.binding.setMessageInfo(item);
                    break;
                case 2:
                    Log.d(logTag, "ImagePath:" + cursor.getString(cursor.getColumnIndex("message")));
                    holderImage = (ViewHolderImage) view.getTag();
                    // Passes the raw stored time, not formatTimestamp output, together with the
                    // row's image view and progress bar.
                    imageItem = new ImageItem(cursor.getInt(cursor.getColumnIndex("approved")),
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getString(cursor.getColumnIndex("senderEmail")),
                            cursor.getString(cursor.getColumnIndex("receiverEmail")),
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("time")),
                            1, listener.getOnlineSubs(),
                            holderImage.binding.imageView,
                            holderImage.binding.progressBar,
                            cursor.getString(cursor.getColumnIndex("imageid"))
                            );
                    holderImage.binding.setMessageInfo(imageItem);
                    break;
                case 3:
                    holderOutgoingImage = (ViewHolderOutgoingImage) view.getTag();
                    imageItem = new ImageItem();
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    // timeSent holds the msgstatus column and becomes the item's status.
                    int timeSent = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    imageItem.message = message;
                    imageItem.time = time;
                    imageItem.status = timeSent;
                    holderOutgoingImage.binding.setMessageInfo(imageItem);
                    break;
                case 4:
                    holderAudio = (ViewHolderAudio) view.getTag();
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    AudioItem audioItem = new AudioItem(time, message);
                    holderAudio.binding.setMessageInfo(audioItem);
                    break;
                case 5:
                    holderOutgoingAudio = (ViewHolderOutgoingAudio) view.getTag();
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    int status0 = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    AudioItem audioItem1 = new AudioItem(time, message, status0);
                    holderOutgoingAudio.binding.setMessageInfo(audioItem1);
                    break;
                case 6:
                    holderIncomingEmo = (ViewHolderIncomingEmo) view.getTag();
                    String emojiId = cursor.getString(cursor.getColumnIndex("message"));
                    String emojiTime = cursor.getString(cursor.getColumnIndex("time"));
                    // The incoming emoji item gets the raw time string, while outgoing emoji rows
                    // get formatTimestamp output.
                    ImageItem  imageItem1 = new ImageItem(1,emojiId,emojiTime,2, listener.getOnlineSubs());
                    holderIncomingEmo.binding.setMessageInfo(imageItem1);
                    break;
                case 7:
                    holderOutgoingEmo = (ViewHolderOutgoingEmo) view.getTag();
                    imageItem = new ImageItem();
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    timeSent = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    imageItem.message = message;
                    imageItem.time = time;
                    imageItem.status = timeSent;
                    holderOutgoingEmo.binding.setMessageInfo(imageItem);
                    break;
                case 8:

                    // Updates the ImageItem created in newView in place instead of building a new
                    // one, which keeps its ExoPlayer. If any step throws, the row keeps whatever
                    // was bound last.
                    try {
                        holderIncomeVideo = (ViewHolderIncomeVideo) view.getTag();
                        imageItem = holderIncomeVideo.binding.getMessageInfo();
                        imageItem.approved =  cursor.getInt(cursor.getColumnIndex("approved"));
                        imageItem.message = cursor.getString(cursor.getColumnIndex("message"));
                        String senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                        String receiverEmail = cursor.getString(cursor.getColumnIndex("receiverEmail"));
                        // The id is read as an int here, while the incoming image row passes _id
                        // as a string.
                        imageItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                        imageItem.time = cursor.getString(cursor.getColumnIndex("time"));
                        imageItem.mediaType = 1;
                        imageItem.subs = listener.getOnlineSubs();
                        imageItem.progressBar = holderIncomeVideo.binding.loadingProgressBar;
                        imageItem.imageId = cursor.getString(cursor.getColumnIndex("imageid"));
                        holderIncomeVideo.binding.setMessageInfo(imageItem);
                    } catch (Exception ignored) {

                    }
                    break;
                case 9:
                    holderOutGoingVideo = (ViewHolderOutGoingVideo) view.getTag();
                    imageItem = new ImageItem();

                    message = cursor.getString(cursor.getColumnIndex("message"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    timeSent = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    imageItem.message = message;
                    imageItem.time = time;
                    imageItem.status = timeSent;
                    holderOutGoingVideo.binding.setMessageInfo(imageItem);
                    break;
                case 10:
                    holderIncomingReply = (ViewHolderIncomingReply) view.getTag();
                    sender = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    color = cursor.getString(cursor.getColumnIndex("textColor"));
                    String fullName = cursor.getString(cursor.getColumnIndex("replySenderName"));
                    String title = cursor.getString(cursor.getColumnIndex("replySenderText"));
                    ReplyItem replyItem = new ReplyItem(sender, time, message, color, fullName, title);
                    holderIncomingReply.binding.setMessageInfo(replyItem);
                    break;
                case 11:
                    holderOutgoingReply = (ViewHolderOutgoingReply) view.getTag();
                    sender = cursor.getString(cursor.getColumnIndex("senderEmail"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                    time = formatTimestamp(time);
                    message = cursor.getString(cursor.getColumnIndex("message"));
                    color = cursor.getString(cursor.getColumnIndex("textColor"));
                    fullName = cursor.getString(cursor.getColumnIndex("replySenderName"));
                    title = cursor.getString(cursor.getColumnIndex("replySenderText"));
                    timeSent = cursor.getInt(cursor.getColumnIndex("msgstatus"));
                    addressItem = new ReplyItem(sender, time, message, color, fullName, title, timeSent);
                    holderOutgoingReply.binding.setMessageInfo(addressItem);
                    break;
                case 12:
                    // Without a loaded ad the row is left untouched; a fresh view stays hidden as
                    // newView left it.
                    if (nativeAd != null) {
                        // Logs the ad's extras and whether they carry the "social_context" key;
                        // nothing else depends on that check.
                        Bundle extra = nativeAd.getExtras();
                        Log.d("NativeAdFB", extra.toString());
                        if (extra.containsKey("social_context")) {
                            Log.d("NativeAdFB", "FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET:" +
                                    extra.getString("social_context").toString());
                        } else {
                            Log.d("NativeAdFB", "No FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET");
                        }
                        // Style, visibility and the ad are applied on every bind, so a view reused
                        // after an ad refresh shows the newest ad.
                        ViewHolderNativeAd holderNativeAd1 = (ViewHolderNativeAd) view.getTag();
                        holderNativeAd1.adView.setStyles(templateStyle);
                        holderNativeAd1.adView.setVisibility(View.VISIBLE);
                        holderNativeAd1.adView.setNativeAd(nativeAd);
                    }
                    break;
            }
        }
    }

    // Each holder keeps the data binding for one row layout and is stored as the row view's tag in
    // newView, so bindView reaches the views without looking them up again.
    public static class ViewHolder {
        public ChatListItemLeftAlignedOrgBinding binding;
    }

    public static class ViewHolderOutgoingReply {
        public ChatListItemRightAlignedOrgReplyBinding binding;
    }

    public static class ViewHolderIncomingReply {
        public ChatListItemLeftAlignedOrgReplyBinding binding;
    }

    public static class ViewHolderOutgoingAudio {
        public ChatListAudioRightAlignedOrgBinding binding;
    }

    public static class ViewHolderAudio {
        public ChatListAudioLeftAlignedOrgBinding binding;
    }

    public static class ViewHolderOutGoingVideo {
        public ChatListVideoRightAlignedOrgBinding binding;
    }

    // Its binding's message info is set in newView and carries the row's ExoPlayer.
    public static class ViewHolderIncomeVideo {
        public ChatListVideoLeftAlignedOrgBinding binding;
    }

    public static class ViewHolderOutgoingEmo {
        public ChatListEmoRightAlignedOrgBinding binding;
    }

    public static class ViewHolderIncomingEmo {
        public ChatListEmoLeftAlignedOrgBinding binding;
    }

    public static class ViewHolderOutgoingImage {
        public ChatListImageRightAlignedOrgBinding binding;
    }

    public static class ViewHolderImage {
        public ChatListImageLeftAlignedOrgBinding binding;
    }

    public static class ViewHolderMessageOutgoing {
        public ChatListItemRightAlignedOrgBinding binding;
    }

    // Holds the template view found in the ad layout; unlike the other holders it keeps a view,
    // not a data binding.
    public static class ViewHolderNativeAd {
        public TemplateView adView;
    }

}
