/*
 * Runs one numbered step of MediaShareFragment's posts and posters work, chosen by taskId, and
 * steps schedule one another across the UI thread and background threads. Step 0 requests the
 * posters list. Step 2 hops to the UI thread to run step 3, which refreshes the adapter and starts
 * step 4 on a new thread to cache posters in the content provider. Step 1 builds the ad-headed
 * poster list, 5 loads an ad, 6 shows the placeholder and 7 refreshes the adapter. Any other id
 * caches the posts.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.jalvalin.randomneighborchatNew.adapters.CustomAdapterPostVertical;
import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"NullableProblems", "ResultOfMethodCallIgnored"})
public final class MediaShareTask implements Runnable {
    public final int taskId;
    public final MediaShareFragment fragment;

    public MediaShareTask(MediaShareFragment mediaShareFragment, int taskId) {
        this.taskId = taskId;
        this.fragment = mediaShareFragment;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {

                // With no posts held, no posters request is made and nothing further is scheduled
                // from this step.
                if (fragment.postItems.size() > 0) {
                    synchronized (fragment) {
                        // The request is queued while holding the fragment's lock. Success reaches
                        // MediaShareCallback type 3 and failure reaches type 4, which only
                        // refreshes the adapter.
                        VolleySingleton.getInstance(fragment.context.getApplicationContext()).requestQueue.add(new MediaShareFragment$7(Request.Method.POST, "https://cgm.backend.example/gcm_server_php/get_posters_list_all.php", new MediaShareCallback(fragment, 3), new MediaShareCallback(fragment, 4)));
                    }
                }
                break;
            }

            case 1: {
                publishPosters();
                break;
            }

            case 2: {
                // This step only moves step 3 onto the UI thread. The fragment must be attached,
                // since requireActivity throws otherwise.
                fragment.requireActivity().runOnUiThread(new MediaShareTask(fragment, 3));
                break;
            }

            case 3: {
                // The adapter update runs on the UI thread, and the provider writes of step 4 go
                // to a new thread so they stay off it.
                fragment.updateAdapter();
                Thread notificationThread = new Thread(new MediaShareTask(fragment, 4));
                notificationThread.start();
                break;
            }

            case 4: {
                CustomAdapterPostVertical adapter = fragment.adapter;
                if (adapter != null) {
                    CopyOnWriteArrayList<Object> m_data = adapter.items;
                    // All poster rows are deleted first, so the table ends up holding exactly the
                    // PosterItem entries now in the adapter, and other item kinds are skipped.
                    // Nothing is deleted when the adapter is null.
                    fragment.context.getContentResolver().delete(DataProvider.posterInfoUri, null, null);
                    for (Object obj : m_data) {
                        if (obj instanceof PosterItem) {
                            ContentValues values = new ContentValues();
                            PosterItem posterItem = (PosterItem) obj;
                            values.put("owneremail", posterItem.title);
                            values.put("postername", posterItem.author);
                            values.put("posterrank", posterItem.imageUrl);
                            values.put("posteractivity", posterItem.link);
                            values.put("postergender", posterItem.category);
                            values.put("posterage", posterItem.date);
                            values.put("posterregid", posterItem.place);
                            values.put("posterloclat", posterItem.thumbnail);
                            values.put("posterloclong", posterItem.summary);
                            values.put("device_id", posterItem.subtitle);
                            values.put("nooffollowers", posterItem.tags);
                            fragment.context.getContentResolver().insert(DataProvider.posterInfoUri, values);
                        }
                    }
                }
                break;
            }

            case 5: {
                // Each run sends a new default AdRequest through the fragment's existing loader,
                // which must already be built.
                fragment.adLoader.loadAd(new AdRequest.Builder().build());
                break;
            }

            case 6: {
                // This step changes views, so it has to be posted to the UI thread.
                fragment.binding.progressLayout.setVisibility(View.GONE);
                fragment.binding.placeholderView.show();
                break;
            }
            case 7: {
                fragment.updateAdapter();
                break;
            }
            default:
                // MediaShareCallback reaches this branch with id 8. An empty post list only
                // schedules an adapter refresh (step 7) on the UI thread.
                if (fragment.postItems.size() <= 0) {
                    fragment.requireActivity().runOnUiThread(new MediaShareTask(fragment, 7));
                } else {
                    // Offline post rows are replaced wholesale: all rows are deleted, then one row
                    // is inserted per PostItem.
                    fragment.context.getContentResolver().delete(DataProvider.offlineUserPostUri, null, null);
                    for (Object obj : fragment.postItems) {
                        if (obj instanceof PostItem) {
                            PostItem postItem = (PostItem) obj;
                            ContentValues values = new ContentValues();
                            values.put("postid", postItem.postId);
                            values.put("owneremail", postItem.ownerEmail);
                            values.put("postdesc", postItem.postDesc);
                            values.put("posttype", postItem.postType);
                            values.put("postname", postItem.postName);
                            values.put("postername", postItem.posterName);
                            values.put("posterrank", postItem.posterRank);
                            values.put("posteractivity", postItem.posterActivity);
                            values.put("device_id", postItem.deviceId);
                            values.put("postrating", postItem.postRating);
                            values.put("nooflikes", postItem.noOfLikes);
                            values.put("noofcomments", postItem.noOfComments);
                            fragment.context.getContentResolver().insert(DataProvider.offlineUserPostUri, values);
                            // The same values also update the matching row in the main posts
                            // table, but only when a row with that postid already exists, so no
                            // row is ever inserted there.
                            Cursor cursor2 = fragment.context.getContentResolver().query(DataProvider.userPostUri, null, "postid = ? ", new String[]{postItem.postId}, null);
                            if (cursor2.moveToFirst()) {
                                fragment.context.getContentResolver().update(DataProvider.userPostUri, values, "postid = ? ", new String[]{postItem.postId});
                            }
                            cursor2.close();
                        }
                    }
                }
        }

    }

    // Builds a new list with the fragment's native ad first and a clone of each PosterItem after
    // it. A poster whose clone throws is skipped, and any other exception stops the loop while
    // keeping what was already gathered.
    private void publishPosters() {
        MediaShareFragment fragment = this.fragment;
        CopyOnWriteArrayList<Object> tmpData = new CopyOnWriteArrayList<>();
        try {
            tmpData.add(fragment.nativeAd);
            if (fragment.adapter.items.size() > 0) {
                for (Object itemO : fragment.adapter.items) {
                    try {
                        if (itemO instanceof PosterItem) {
                            tmpData.add(((PosterItem) itemO).clone());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The list is posted while holding the fragment's lock, the same lock step 0 takes to
        // queue its request.
        synchronized (fragment) {
            // The new list goes to the UI thread as FragmentTaskRunnable step 6.
            fragment.requireActivity().runOnUiThread(new FragmentTaskRunnable(fragment, tmpData, 6));
        }
    }
}
