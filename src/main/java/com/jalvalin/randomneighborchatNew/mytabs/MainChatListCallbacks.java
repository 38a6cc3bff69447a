/*
 * Handles the main chat list fragment's Volley responses and errors, list-item taps, context-menu
 * creation and native-ad loads in one class. The MODE fixed at construction picks which branch of
 * each callback runs. A caller creates one instance per purpose; for example, the search request
 * pairs mode 3 for results with mode 4 for errors. Each branch reads or writes fields of the
 * fragment f: it parses JSON into OnLineSubs items appended to the fragment's lists, updates
 * labels, shows toasts or dialogs, or opens a chat screen. A mode that a callback's switch does
 * not name falls to that callback's default branch, so one number can trigger unrelated defaults
 * in different callbacks.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.MainChatListFagmentViewModel;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

//This class implements multiple callbacks of MainChatList Fragment classes.
public final class MainChatListCallbacks implements Response.Listener,
        Response.ErrorListener, RecyclerViewAdapter.ObjectListOnClickItemListener,
        RecyclerViewAdapter.ObjectListOnCreateContextMenuListener, NativeAd.OnNativeAdLoadedListener {

    // Selects which behaviour each callback runs.
    public final int MODE;
    /**
     * The fragment passed to the constructor. Every branch reads its fields or calls its methods,
     * and some branches reassign its lists.
     */
    public final MainChatListFragment f;

    /**
     * Each instance serves a single mode. To handle both success and failure of one request, two
     * instances with different modes are created, as the search listener does with 3 and 4.
     */
    public MainChatListCallbacks(MainChatListFragment fragment, int mode) {
        MODE = mode;
        f = fragment;
    }

    /**
     * Volley success callback. The body is cast to String, so a listener used with a request
     * delivering any other type fails with ClassCastException before any branch runs.
     */
    @Override
    public void onResponse(Object response) {
        String res = (String) response;
        JSONArray subsarray;
        JSONObject subsobject;
        JSONObject jsonObject;
        JSONArray jsona;
        JSONObject jo;
        JSONObject jr;
        ExecutorService executor;
        int i;
        JSONArray bulks;
        // Modes 0, 1, 3, 7 and 9 each parse a known JSON shape. Every other mode hands the raw
        // body to background tasks in the default branch.
        switch (MODE) {
            case 0:
                try {
                    // The whole body must be a bare integer. A body of "12" gives the label text
                    // plus ":12", while a non-numeric body throws and shows the try-again message
                    // instead.
                    f.statusText.setText(f.context.getResources().getString(R.string.textView_bulks_you_have) + ":" + Integer.parseInt(res));
                } catch (Exception e) {
                    f.showMessage(f.getString(R.string.pleaseTryAgain));
                }
                break;
            case 1:
                // An empty body is skipped. Any parse error is swallowed silently, and admins
                // entries added before the failing record stay in the list.
                if(res.length() > 0) {
                    try {
                        // Expects {"chatactivityinitials":{"publicadmins":[{"email":...},...]}}.
                        // The context menus later test the current user's email against this
                        // admins list.
                        jsona = new JSONObject(res).getJSONObject("chatactivityinitials").getJSONArray("publicadmins");
                        for (i = 0; i < jsona.length(); i++) {
                            jo = jsona.getJSONObject(i);
                            // The string's CP1252 bytes are re-read as UTF-8, so text whose UTF-8
                            // bytes arrived decoded as CP1252 characters is turned back into the
                            // intended characters.
                            f.admins.add(new String(jo.getString("email").getBytes("CP1252"), StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 3:
                // Loading is hidden before parsing, so it disappears whether parsing succeeds or
                // falls into the catch.
                f.hideLoading();
                try {

                    // Expects {"qsearch":{"qresults":[...]}}, where each record carries every key
                    // read below.
                    bulks = new JSONObject(res).getJSONObject("qsearch").getJSONArray("qresults");

                    int bulkslen = bulks.length();
                    // A missing key in any record throws and ends the loop. Items added before
                    // that record remain in searchResults, but the catch shows the no-data toast
                    // and the dialog is not opened.
                    for (i = 0; i < bulkslen; i++) {
                        jr = bulks.getJSONObject(i);
                        // Same CP1252-to-UTF-8 re-reading as for admin emails; only the name gets
                        // it.
                        String nname = new String(jr.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                        String gender = jr.getString("gender");
                        int age = jr.getInt("age");
                        String email = jr.getString("email");
                        String gcm_regid = jr.getString("gcm_regid");
                        OnLineSubs item = new OnLineSubs();
                        item.setNickName(nname);
                        item.setGender(gender);
                        item.setAge(age);
                        item.setEmail(email);
                        item.setRegID(gcm_regid);
                        item.setLocLong(jr.getString("LocLong"));
                        item.setLocLat(jr.getString("LocLat"));
                        // Search results always get an empty flag.
                        item.setFlag("");
                        item.setAvatar(jr.getString("avatar"));
                        item.setRank(jr.getString("rank"));
                        item.setActivitylevel(jr.getString("activitylevel"));
                        item.setDeviceID(jr.getString("device_id"));
                        f.searchResults.add(item);
                    }
                    // With at least one result, dialog setup, clearing the recycler's views and
                    // showing results run together under the fragment's monitor, so other code
                    // synchronized on f cannot run between these steps.
                    if (f.searchResults.size() > 0) {
                        synchronized (f) {
                            f.setupSearchDialog();
                            f.searchRecycler.removeAllViews();
                            f.showSearchResults();
                        }
                    } else {
                        Toast.makeText(f.context, f.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(f.context, f.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                }
                break;
            case 7:
                try {
                    // Expects {"blockedusers":{"qstatus":...,"qresults":[...]}}. Only a qstatus of
                    // exactly "success" is parsed; anything else hides loading and asks the user
                    // to retry.
                    jsonObject = new JSONObject(res).getJSONObject("blockedusers");
                    if (jsonObject.getString("qstatus").equals("success")) {
                        subsarray = jsonObject.getJSONArray("qresults");
                        int subsl = subsarray.length();
                        for (i = 0; i < subsl; i++) {
                            subsobject = subsarray.getJSONObject(i) ;
                            String nname = new String(subsobject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                            String gender = subsobject.getString("gender");
                            int age = subsobject.getInt("age");
                            String email = subsobject.getString("email");
                            String regid = subsobject.getString("gcm_regid");
                            // The blocker's name gets the same re-reading as the nickname and is
                            // stored as the item's sub status.
                            String blockername = new String(subsobject.getString("blockername").getBytes("CP1252"), StandardCharsets.UTF_8);
                            OnLineSubs item = new OnLineSubs();
                            item.setNickName(nname);
                            item.setGender(gender);
                            item.setAge(age);
                            item.setEmail(email);
                            item.setRegID(regid);
                            item.setSubStatus(blockername);
                            item.setAvatar(subsobject.getString("avatar"));
                            item.setRank(subsobject.getString("rank"));
                            item.setActivitylevel(subsobject.getString("activitylevel"));
                            item.setDeviceID(subsobject.getString("device_id"));
                            f.blockedList.add(item);
                        }
                        // Runs only after every record has parsed; a failing record sends control
                        // to the catch instead, leaving earlier records in blockedList.
                        f.showBlockedUsers();
                    } else {
                        f.hideLoading();
                        Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    f.hideLoading();
                    Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                f.hideLoading();
                try {
                    // Expects {"bulkResponse":{"qstatus":...,"no_of_bulks":"<int as
                    // string>","valid_till":...}}. no_of_bulks is read as a string and then
                    // parsed, so a non-numeric value ends in the catch toast.
                    jsonObject = new JSONObject(res).getJSONObject("bulkResponse");
                    if (jsonObject.getString("qstatus").equals("success")) {
                        i = Integer.parseInt(jsonObject.getString("no_of_bulks"));
                        MainChatListFagmentViewModel model = f.viewModel;
                        String bulksLabel = f.getString(R.string.textView_bulks_you_have) + ":" + i;
                        String validTillLabel = f.getString(R.string.creditValidTill) + ":" + jsonObject.getString("valid_till");
                        String inputValue = f.binding.inputText.getText().toString();
                        // Each label is built by concatenation and so is never null or empty,
                        // which makes the flag track only whether the input text is non-empty.
                        model.fieldsFilled.setValue(bulksLabel != null && !bulksLabel.isEmpty() && validTillLabel != null
                                && !validTillLabel.isEmpty() && inputValue != null && !inputValue.isEmpty());
                        f.binding.bulksText.setText(f.getString(R.string.textView_bulks_you_have) +":"+ i);
                        f.binding.validTillText.setText(f.getString(R.string.creditValidTill)+":"+jsonObject.getString("valid_till"));
                        // A count above zero, e.g. "3", opens the gender dialog; "0" or a negative
                        // count opens the purchase screen. The host activity must be MainActivity2
                        // or the cast throws.
                        if (i > 0) {
                            f.showGenderDialog();
                        } else {
                            ((MainActivity2) f.getActivity()).openPurchaseScreen();
                        }
                    } else {
                        // A non-success status shows a zero count and goes straight to purchasing.
                        f.binding.bulksText.setText(f.getString(R.string.textView_bulks_you_have) +":"+ 0);
                        ((MainActivity2) f.getActivity()).openPurchaseScreen();
                    }
                } catch (Exception e) {
                    Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // A new single-thread executor runs the two tasks one after the other in
                // submission order, first the body with mode 5, then mode 12. shutdown lets both
                // queued tasks finish but refuses new ones, and each response creates its own
                // executor.
                executor = Executors.newSingleThreadExecutor();
                executor.submit(new FragmentTaskRunnable(f, res, 5));
                executor.submit(new ChatListTaskRunnable(f, 12));
                executor.shutdown();
                break;
        }
    }



    @Override
    public void onItemClick(Object obj) {
        // Mode 5 and the default branch behave the same; mode 11 hands the item to the host
        // activity instead of starting the chat screen here.
        switch (MODE) {
            case 5:
                if(obj instanceof OnLineSubs) {
                    OnLineSubs o = (OnLineSubs) obj;
                    // Tapping one's own entry (the same e-mail) does nothing. Age is passed
                    // as a String extra.
                    if (!(o.getEmail()).equals(f.userEmail)) {
                        // Each field of the item goes into the intent as an extra under the key
                        // shown, so the receiving screen must read these exact keys.
                        Intent chatintent = new Intent(f.context, ChatActivityPrivate.class);
                        chatintent.putExtra("regid", o.getRegID());
                        chatintent.putExtra("name", o.getNickName());
                        chatintent.putExtra("email", o.getEmail());
                        chatintent.putExtra("age", "" + o.getAge());
                        chatintent.putExtra("gender", o.getGender());
                        chatintent.putExtra("loclat", o.getLocLat());
                        chatintent.putExtra("loclong", o.getLocLong());
                        chatintent.putExtra("avatar", o.getAvatar());
                        chatintent.putExtra("rank", o.getRank());
                        chatintent.putExtra("activitylevel", o.getActivitylevel());
                        chatintent.putExtra("deviceid", o.getDeviceID());
                        f.startActivity(chatintent);
                    }
                }
                break;
            case 11:
                if(obj instanceof  OnLineSubs) {
                    // Unlike the other branches, mode 11 makes no check against the user's own
                    // email and passes the age unconverted; the host activity must be
                    // MainActivity2 or the cast throws.
                    OnLineSubs mobj = (OnLineSubs) obj;
                    ((MainActivity2) f.getActivity()).openChatActivity(
                            (mobj.getRegID()),
                            (mobj.getNickName()),
                            (mobj.getEmail()),
                            (mobj.getAge()),
                            (mobj.getGender()),
                            (mobj.getLocLat()),
                            (mobj.getLocLong()),
                            (mobj.getAvatar()),
                            (mobj.getRank()),
                            (mobj.getActivitylevel()),
                            (mobj.getDeviceID())
                    );
                }
                break;
            default:
                if(obj instanceof OnLineSubs) {
                    OnLineSubs o = (OnLineSubs) obj;
                    // Same own-entry check and extras as mode 5.
                    if (!(o.getEmail()).equals(f.userEmail)) {
                        Intent chatintent = new Intent(f.context, ChatActivityPrivate.class);
                        chatintent.putExtra("regid", o.getRegID());
                        chatintent.putExtra("name", o.getNickName());
                        chatintent.putExtra("email", o.getEmail());
                        chatintent.putExtra("age", "" + o.getAge());
                        chatintent.putExtra("gender", o.getGender());
                        chatintent.putExtra("loclat", o.getLocLat());
                        chatintent.putExtra("loclong", o.getLocLong());
                        chatintent.putExtra("avatar", o.getAvatar());
                        chatintent.putExtra("rank", o.getRank());
                        chatintent.putExtra("activitylevel", o.getActivitylevel());
                        chatintent.putExtra("deviceid", o.getDeviceID());
                        f.startActivity(chatintent);
                    }
                }
                break;
        }
    }

    /**
     * The VolleyError itself is never inspected; only MODE decides the reaction.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (MODE) {
            case 2:
                // Runs only while the fragment has an activity, because requireActivity throws
                // when it is detached. The task is posted to the UI thread with mode 7.
                if (f.getActivity() != null) f.requireActivity().runOnUiThread(new ChatListTaskRunnable(f,7));
                break;
            case 4:
                f.hideLoading();
                Toast.makeText(f.context, f.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                break;
            case 8:
                f.hideLoading();
                Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 10:
                f.hideLoading();
                Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                break;
            case 14:
                // Stricter than mode 2: it also skips when the activity is destroyed, finishing,
                // or being recreated for a configuration change.
                if(f.getActivity() != null && !f.requireActivity().isDestroyed() && !f.requireActivity().isFinishing() && !f.requireActivity().isChangingConfigurations() )
                {
                    f.requireActivity().runOnUiThread(new ChatListTaskRunnable(f,11));
                }
                break;
            case 18:
                f.hideLoading();
                Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                f.hideLoading();
                Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 20:
                f.hideLoading();
                Toast.makeText(f.context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                break;
            // Matches modes 8, 18 and 19. Modes 4 and 10 use a long toast, and mode 20 shows a
            // different message.
            default:
                f.hideLoading();
                Toast.makeText(f.context, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * The menu depends on whether the current user's email is in admins, which the mode 1 response
     * fills. Items are wired by position, so each menu resource's item order must match the
     * listener modes set here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, Object item) {
        switch (MODE) {
            case 6:
                if(item instanceof OnLineSubs){
                    OnLineSubs sub = (OnLineSubs) item;
                    if (f.admins.contains(f.userEmail)) {
                        // Admins get two items, wired to listener modes 5 and 1; other users get a
                        // single item wired to mode 6.
                        f.requireActivity().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenu, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 5));
                        contextMenu.getItem(1).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 1));
                    } else {
                        f.requireActivity().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenu, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 6));
                    }
                }
                break;
            case 12:
                if(item instanceof OnLineSubs){
                    OnLineSubs sub = (OnLineSubs) item;
                    if (f.admins.contains(f.userEmail)) {
                        // Mode 12 uses the recycler menu resources, wiring admin items to listener
                        // modes 3 and 0 and the non-admin item to mode 4.
                        f.requireActivity().getMenuInflater().inflate(R.menu.mainchatlistadmincontextmenurecycler, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 3));
                        contextMenu.getItem(1).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 0));
                    } else {
                        f.requireActivity().getMenuInflater().inflate(R.menu.mainchatlistaddfavcontextmenurecycler, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 4));
                    }
                }
                break;
            default:
                if(item instanceof OnLineSubs){
                    OnLineSubs sub = (OnLineSubs) item;
                    // In the default branch only admins get a menu, with a single item wired to
                    // mode 2; other users see no items.
                    if (f.admins.contains(f.userEmail)) {
                        f.requireActivity().getMenuInflater().inflate(R.menu.blocked_members_menu, contextMenu);
                        contextMenu.getItem(0).setOnMenuItemClickListener(new FriendMenuItemListener(f, sub, 2));
                    }
                }
                break;
        }
    }
    /**
     * Receives each ad produced by the fragment's ad loader.
     */
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Cleared before anything else, so the flag is reset even if later steps throw into the
        // silent catch.
        f.adsInitializing = false;
        try {
            // When the fragment is detached or the activity is going away, the new ad and every
            // cached one are destroyed and the list is dropped, so their resources are released.
            Activity activity = f.getActivity();
            // When context is null the destroyed check is skipped, so only a missing, finishing or
            // recreating activity triggers teardown.
            if (activity == null || (f.context != null && activity.isDestroyed()) || activity.isFinishing() || activity.isChangingConfigurations()) {
                nativeAd.destroy();
                if (f.nativeAds != null && f.nativeAds.size() > 0) {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so destroying entries
                    // while another callback adds to the list cannot throw
                    // ConcurrentModificationException.
                    for (NativeAd ad : (CopyOnWriteArrayList<NativeAd>) f.nativeAds) {
                        ad.destroy();
                    }
                }
                f.nativeAds.clear();
                f.nativeAds = null;
            }
            else {
                // The list is created on first use, and again after a teardown has set it to null.
                if (f.nativeAds == null) {
                    f.nativeAds = new CopyOnWriteArrayList<>();
                }
                f.nativeAds.add(nativeAd);
                // When one load yields several ads, each arrives here in turn; the refresh waits
                // until the loader reports it has finished, so it runs once with the whole batch.
                if (!f.adLoader.isLoading()) {
                    if(f.nativeAds.size() > 0) {
                        f.reloadAds();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
