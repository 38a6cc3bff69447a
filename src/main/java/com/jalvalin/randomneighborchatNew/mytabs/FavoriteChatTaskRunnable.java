/*
 * Runs the favorites tab's background and UI steps, with the taskId given at construction choosing
 * the step, so one Runnable class covers the fetch, the native-ad merge, the UI refresh and the
 * local save. Steps chain into each other: task 3 posts task 4 to the UI thread, task 4 refreshes
 * the list and starts task 5 on a new thread to rewrite the stored contacts, and task 7 posts task
 * 1 to swap the loading views. Task 2 builds a merged list from the adapter's items and hands it
 * to FragmentTaskRunnable task 0 on the UI thread. State lives in the fragment's fields, which
 * several tasks read and write.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentValues;
import android.view.View;

import com.android.volley.Request;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.models.FriendItem;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.CopyOnWriteArrayList;

public final class FavoriteChatTaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(): 0 fetches, 1 swaps the loading views, 2 merges ads, 3, 4 and 5
     * form the refresh-and-save chain, 6 only refreshes, 7 posts 1, and any other value loads a
     * native ad.
     */
    public final int taskId;
    public final FavoriteChatListFragment fragment;

    public FavoriteChatTaskRunnable(FavoriteChatListFragment fragment2, int type) {
        this.taskId = type;
        this.fragment = fragment2;
    }

    @Override
    public final void run() {
        FavoriteChatListFragment frag;
        switch (taskId) {
            case 0:
                frag = fragment;
                // Queues a POST for the friend list on the shared Volley queue, passing a
                // FavoriteChatListListener built with this fragment as both the success and the
                // error callback.
                VolleySingleton.getInstance(frag.context).requestQueue.add(new FavoriteChatListFragment$8(Request.Method.POST, "https://server.example/gcm_server_php/getfriends.php", new FavoriteChatListListener(frag), new FavoriteChatListListener(frag)));
                break;

            case 1:
                frag = fragment;
                // Hides the static loading view and shows the loading animation; these are view
                // calls, which is why task 7 posts this task to the UI thread.
                frag.binding.loadingView.setVisibility(View.GONE);
                frag.binding.loadingAnimation.show();
                break;
            case 2: // interleaves native ads between the friend items
                frag = fragment;
                // Builds a fresh list instead of editing adapter.items, so the adapter keeps its
                // contents until FragmentTaskRunnable task 0 applies the result; ads already in
                // the adapter are dropped because only FriendItem entries are copied.
                CopyOnWriteArrayList<Object> myFinalList = new CopyOnWriteArrayList<Object>();
                try {
                    for (Object obj : frag.adapter.items) {
                        try {
                            if (obj instanceof FriendItem) {
                                FriendItem item = (FriendItem) obj;
                                // Cloning gives the new list its own FriendItem objects rather
                                // than the adapter's; an item whose clone throws is skipped and
                                // the loop goes on.
                                myFinalList.add(item.clone());
                            }
                        } catch (Exception e) {
                            //IGNORE
                        }
                    }
                    frag.itemCount = myFinalList.size();
                    // Number of ads to place, at least 1. Example: 25 friends with a pageSize of
                    // 10 gives 2; 7 friends gives 0, which is raised to 1.
                    int intervalOfPages = frag.itemCount / frag.pageSize;
                    if (intervalOfPages == 0) {
                        intervalOfPages = 1;
                    }
                    // With no native ads loaded, this division throws ArithmeticException; the
                    // outer catch then has no ads to add, so a plain friend list is shown.
                    int distribute = frag.itemCount / frag.nativeAds.size();
                    int insertionOffset;
                    // Spacing between ads: with more ads than slots, the friends are split by the
                    // slot count, otherwise by the ad count. Example: 25 friends, 3 ads and 2
                    // slots give 25 / 2 = 12, which becomes 13 after the increment below.
                    if (frag.nativeAds.size() > intervalOfPages) {
                        insertionOffset = (frag.itemCount / intervalOfPages);
                    } else {
                        insertionOffset = (frag.itemCount / frag.nativeAds.size());
                    }
                    int index = 0;
                    // The extra 1 accounts for the ad just inserted, which shifts every later
                    // index up by one, so each ad lands after insertionOffset - 1 friends.
                    ++insertionOffset;
                    // pendingCount is the next insertion index and failureCount the number of ads
                    // placed so far; both are fragment fields, reset on every merge.
                    frag.pendingCount = 0;//0 based index
                    frag.failureCount = 0;
                    // && binds tighter than ||, so ads are spread out when there are more friends
                    // than ads, or when there are at least 10 friends and 2 ads; otherwise a
                    // single ad goes to the top.
                    if (frag.itemCount > 0 && frag.itemCount > frag.nativeAds.size() || frag.itemCount >= 10 && frag.nativeAds.size() >= 2) {
                        for (NativeAd admobAd : (CopyOnWriteArrayList<NativeAd>) frag.nativeAds) {
                            frag.failureCount++;
                            // Example continued: the first ad goes to index 0 and pendingCount
                            // becomes 13; the second goes to index 13, after 12 friends; the count
                            // then reaches the 2 slots, so the third ad is left out.
                            myFinalList.add(frag.pendingCount, admobAd);
                            frag.pendingCount += insertionOffset;
                            if (frag.failureCount >= intervalOfPages) {
                                break;
                            }
                        }
                    } else {
                        // The body breaks after one pass, so only the first ad, if there is one,
                        // is inserted at the top.
                        for (NativeAd admobAd : (CopyOnWriteArrayList<NativeAd>) frag.nativeAds) {
                            myFinalList.add(index, admobAd);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // On any failure during the merge, at most the first ad is put at the top of
                    // whatever list was built so far.
                    for (NativeAd admobAd : (CopyOnWriteArrayList<NativeAd>) frag.nativeAds) {
                        myFinalList.add(0, admobAd);
                        break;
                    }
                }
                // The adapter and its views belong to the UI thread, so the merged list is handed
                // to FragmentTaskRunnable task 0 there.
                frag.requireActivity().runOnUiThread(new FragmentTaskRunnable(frag, myFinalList, 0));
                break;

            case 3:
                frag = fragment;
                frag.requireActivity().runOnUiThread(new FavoriteChatTaskRunnable(frag, 4));
                break;

            case 4:
                frag = fragment;
                frag.updateList();
                // updateList runs here on the UI thread, while the database rewrite moves to a new
                // thread so the delete and the inserts do not block it.
                new Thread(new FavoriteChatTaskRunnable(frag, 5)).start();
                break;

            case 5: // replaces the stored contacts with the current list
                frag = fragment;
                RecyclerViewAdapter adapter = frag.adapter;
                if (adapter != null) {
                    CopyOnWriteArrayList<Object> itemsDataList = adapter.items;
                    // Deletes every stored contact before reinserting, so the table ends up
                    // mirroring the adapter's current friends and no rows from an earlier save
                    // remain.
                    frag.context.getContentResolver().delete(DataProvider.myContactsUri, null, null);
                    for (Object obj : itemsDataList) {
                        if (obj instanceof FriendItem) {//no native ads
                            FriendItem item = (FriendItem) obj;
                            ContentValues values = new ContentValues();
                            values.put("name", item.nickName);
                            values.put("email", item.email);
                            values.put("gender", item.gender);
                            values.put("age", item.age);
                            values.put("gcm_regid", item.regId);
                            values.put("loclong", item.locLong);
                            values.put("flag", item.status);
                            values.put("loclat", item.locLat);
                            values.put("avatar", item.avatar);
                            values.put("rank", item.rank);
                            values.put("activitylevel", item.activityLevel);
                            values.put("device_id", item.deviceId);
                            // Column names differ from field names: points is stored under fstatus
                            // and visits under requesttype, the same keys FragmentTaskRunnable
                            // task 1 reads from the server JSON.
                            values.put("fstatus", item.points);
                            values.put("requesttype", item.visits);
                            frag.context.getContentResolver().insert(DataProvider.myContactsUri, values);//add to my contacts database
                        }
                    }
                }
                break;

            case 6:
                frag = fragment;
                frag.updateList();
                break;

            case 7:
                frag = fragment;
                frag.requireActivity().runOnUiThread(new FavoriteChatTaskRunnable(frag, 1));
                break;

            default:
                frag = fragment;
                // Any unlisted taskId loads one more native ad through adLoader, using the ad
                // request held by frag.listener's getAdmobInitializer2().
                MyAdmobInitializer initializer = frag.listener.getAdmobInitializer2();
                frag.adLoader.loadAd(initializer.adRequest);
                break;
        }
    }
}
