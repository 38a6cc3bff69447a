/*
 * Runs one of fifteen fragment tasks chosen by mode, sometimes on the UI thread and sometimes on a
 * worker thread. Several modes chain by posting another ChatListTaskRunnable: 3 posts 10 to the UI
 * thread, 12 posts 13, and 13 starts 14 on a new thread. The tasks load rewarded and native ads,
 * queue a Volley request, rebuild the list with native ads mixed in, mirror the list into an
 * offline content provider, and set the chat text color.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatListTaskRunnable implements Runnable {

    public final MainChatListFragment fragment;
    public final int mode;

    public ChatListTaskRunnable(MainChatListFragment fragment,  int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {

            case 0: {
                // The old rewarded ad is cleared first, so fragment.rewardedAd stays null until
                // MainChatListFragment$14 receives the new load result.
                fragment.rewardedAd = null;
                Activity activity = fragment.requireActivity();
                MyAdmobInitializer initializer = MyAdmobInitializer.getInstance(activity);
                AdRequest adRequest = initializer.adRequest;
                String unitID = fragment.getString(R.string.rewarded_vid_ad_unit_id);
                MainChatListFragment$14 loadcallbx = new MainChatListFragment$14(fragment);
                RewardedAd.load(fragment.requireActivity(), unitID, adRequest, loadcallbx);
                return;
            }

            case 1: {
                // MainChatListCallbacks modes 13 and 14 are the request's two callbacks. It joins
                // the same shared Volley queue that the click listener uses.
                MainChatListFragment$16 request2 = new MainChatListFragment$16(
                        fragment, new MainChatListCallbacks(fragment, 13),
                        new MainChatListCallbacks(fragment, 14));


                Context ctx = fragment.context;
                VolleySingleton volleySingleton = VolleySingleton.getInstance(ctx.getApplicationContext());
                com.android.volley.RequestQueue queue = volleySingleton.requestQueue;

                queue.add(request2);
                return;
            }

            case 2: {
                int lmsgresID = R.string.LoadingNow;
                Context ctx = fragment.context;
                Toast.makeText(ctx, lmsgresID, Toast.LENGTH_SHORT).show();
                return;
            }

            case 3: {
                FragmentActivity activity = fragment.requireActivity();
                // A hop to the UI thread, because mode 10 touches views.
                activity.runOnUiThread(new ChatListTaskRunnable(fragment, 10));
                return;
            }

            case 4: {
                SharedPreferences prefs = fragment.context.getSharedPreferences("paginationsh", Context.MODE_PRIVATE);
                // Falls back to page 1 when the pagination preferences hold no saved page.
                fragment.page = prefs.getInt("currentpage", 1);
                return;
            }

            case 5: {
                ProgressBar progressBar = fragment.binding.progressBar;
                progressBar.setVisibility(View.GONE);
                return;
            }

            case 6: {

                // Works on clones of the OnLineSubs entries, so the list handed to the UI is
                // separate from adapter.items. Entries that are not OnLineSubs, or that fail to
                // clone, are skipped.
                CopyOnWriteArrayList<Object> users = new CopyOnWriteArrayList<>();
                try {
                    Iterator<Object> students = fragment.adapter.items.iterator();
                    while (students.hasNext()) {

                            try {
                                Object object = students.next();
                                if (object instanceof OnLineSubs) {
                                    users.add(((OnLineSubs) object).clone());
                                }
                            } catch (Exception e) {
                                // do nothing
                            }
                        }

                    fragment.itemCount = users.size();
                    // The page count is itemCount / fragment.pageSize, floored at 1. It caps how
                    // many ads get inserted.
                    int pageSize = fragment.itemCount / fragment.pageSize;
                    if (pageSize == 0) pageSize = 1;
                    int sze = fragment.nativeAds.size();
                    // If nativeAds is empty, this division by zero throws ArithmeticException. The
                    // catch then finds no ad to add, so users holds only people.
                    int NativeInReverseSection = fragment.itemCount / sze;
                    // The spacing between ads comes from the page count when there are more ads
                    // than pages, otherwise from the ad count. Example: 25 users, pageSize 10 and
                    // 3 ads give 2 pages; 3 > 2, so sze = 25 / 2 = 12 and ads go every 13 slots.
                    if (fragment.nativeAds.size() > pageSize) {
                        sze = fragment.itemCount / pageSize;
                    } else {
                        sze = fragment.itemCount / fragment.nativeAds.size();
                    }
                    int postion = sze + 1;
                    // selectedIndex and scrollY are reused here as the next insert index and the
                    // number of ads placed. Their old values are overwritten.
                    fragment.selectedIndex = 0;
                    fragment.scrollY = 0;
                    boolean normal = fragment.itemCount > 0 && fragment.itemCount > fragment.nativeAds.size();
                    boolean enough = fragment.itemCount >= 10 && fragment.nativeAds.size() >= 2;
                    if (normal || enough) {
                        // Continuing the example: ads go in at index 0 and 13, and the loop stops
                        // once scrollY reaches the 2 pages.
                        for (NativeAd nativeAd : (CopyOnWriteArrayList<NativeAd>) fragment.nativeAds) {
                            fragment.scrollY++;
                            users.add(fragment.selectedIndex, nativeAd);
                            fragment.selectedIndex += postion;
                            if (fragment.scrollY >= pageSize) {
                                break;
                            }
                        }
                    } else {
                        // With too few users, for example 0 users and 1 ad, only the first ad is
                        // placed, at the top.
                        Iterator<NativeAd> ads = ((CopyOnWriteArrayList<NativeAd>) fragment.nativeAds).iterator();
                        if (ads.hasNext()) {
                            NativeAd nativeAd = ads.next();
                            users.add(0, nativeAd);
                        }
                    }

                } catch (Exception e) {
                    // Any failure above, such as the empty-ads division or an insert index past
                    // the end, puts the first ad at index 0 of whatever users already holds.
                    Iterator<NativeAd> ads = ((CopyOnWriteArrayList<NativeAd>) fragment.nativeAds).iterator();
                    if (ads.hasNext()) {
                        NativeAd nativeAd = ads.next();
                        users.add(0, nativeAd);
                    }
                }
                synchronized (fragment) {
                    Activity activity = fragment.requireActivity();
                    // The finished list goes to FragmentTaskRunnable mode 4 on the UI thread.
                    activity.runOnUiThread(new FragmentTaskRunnable(fragment, users, 4));
                }
                return;
            }

            case 7: {
                int msgresID = R.string.pleaseTryAgain;
                String msg = fragment.getString(msgresID);
                fragment.showMessage(msg);
                return;
            }

            case 8: {
                AdLoader adLoader = fragment.adLoader;
                // Each call builds a fresh AdRequest for the fragment's AdLoader.
                adLoader.loadAd(new AdRequest.Builder().build());
                return;
            }

            case 9: {
                int lmsgresID = R.string.LoadingNow;
                Context ctx = fragment.context;
                Toast.makeText(ctx, lmsgresID, Toast.LENGTH_SHORT).show();
                return;
            }

            case 10: {
                SwipeRefreshLayout swipeContainer = fragment.binding.swipeContainer;
                // The swipe list is hidden and the placeholder shown, so only one of the two is
                // visible.
                swipeContainer.setVisibility(View.GONE);
                fragment.binding.loadingPlaceholder.show();
                return;
            }

            case 11: {
                fragment.refreshUserList();
                return;
            }

            case 12: {
                FragmentActivity activity = fragment.requireActivity();
                activity.runOnUiThread(new ChatListTaskRunnable(fragment, 13));
                return;
            }
            case 13: {
                // Refreshes the list on the UI thread. The database copy then runs on a new
                // thread, keeping content-provider writes off the UI thread.
                fragment.refreshUserList();
                ChatListTaskRunnable runnable = new ChatListTaskRunnable(fragment, 14);
                Thread thread = new Thread(runnable);
                thread.start();
                return;
            }
            case 14: {

                RecyclerViewAdapter adapter = fragment.adapter;
                if (adapter != null) {
                    CopyOnWriteArrayList<Object> array = adapter.items;
                    // Every offline row is deleted before the inserts, so afterwards the table
                    // mirrors only the current adapter items. An empty adapter leaves the table
                    // empty, and a null adapter leaves it untouched.
                    fragment.context.getContentResolver().delete(DataProvider.contactsOfflineUri, null, null);
                    for (Object object : array) {
                        if (object instanceof OnLineSubs) {
                            OnLineSubs person = (OnLineSubs) object;
                            ContentValues curVal = new ContentValues();
                            curVal.put("name", person.getNickName());
                            curVal.put("email", person.getEmail());
                            curVal.put("gender", person.getGender());
                            curVal.put("age", person.getAge());
                            curVal.put("gcm_regid", person.getRegID());
                            curVal.put("loclong", person.getLocLong());
                            curVal.put("flag", person.getFlag());
                            curVal.put("loclat", person.getLocLat());
                            curVal.put("avatar", person.getAvatar());
                            curVal.put("sub_status", person.getSubStatus());
                            curVal.put("rank", person.getRank());
                            curVal.put("activitylevel", person.getActivitylevel());
                            curVal.put("device_id", person.getDeviceID());

                            ContentResolver resolver = fragment.context.getContentResolver();
                            resolver.insert(DataProvider.contactsOfflineUri, curVal);
                        }
                    }
                }
                return;
            }

            default: {
                try {
                    // see if the color picker was used otherwise set the default text color
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.context);
                    // The mask keeps only the 24 RGB bits, so 0xFF123456 becomes "#123456". A
                    // saved value that is not an int makes getInt throw, and the catch below
                    // applies.
                    fragment.defaultTextColor = String.format(java.util.Locale.ROOT, "#%06x", prefs.getInt("chattextcolor", androidx.core.content.ContextCompat.getColor(fragment.context, R.color.defaultChatTextColor)) & 0x00ffffff);
                } catch (Exception e) {
                    fragment.defaultTextColor = "#808080"; // set default color to gray
                }
                // The chosen color, default or picked, is copied onto SocketInstance.currentUser.
                SocketInstance.currentUser.setTextColor(fragment.defaultTextColor);
            }

        }
    }
}
