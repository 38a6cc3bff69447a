/*
 * Startup loader thread for the poster list. It counts poster rows stamped with today's date. If
 * there are any, it rebuilds fragment.posts from the local poster table and attaches each poster's
 * offline posts. Otherwise it hands off to refreshPosts for a server fetch. The local path holds
 * the fragment's monitor and follows the same loading handshake as refreshPosts: wait while
 * loading is set, call lockLoading, fill posts, then post MediaShareTask 7 to the UI thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import java.util.concurrent.CopyOnWriteArrayList;

class MediaShareFragment$2 extends Thread {

    public final MediaShareFragment fragment;

    public MediaShareFragment$2(MediaShareFragment fragment) {
        this.fragment = fragment;
    }

    // Uses the locally stored posters when they were saved today, otherwise fetches them from the server
    @Override
    public final void run() {
        Context provider = fragment.context;
        int originator;
        // The count is aliased as mycount, and the selection compares SQLite date('now'), which is
        // UTC, with the date part of created_at.
        Cursor cursor = provider.getContentResolver().query(DataProvider.posterInfoUri, new String[]{"count(*) as mycount"},
                "date('now')=date(created_at)", null, null);
        if (cursor != null) {
            // 1 when a row exists and its count is above zero. For example, three rows from today
            // give 1 and an empty table gives 0. A null cursor also yields 0.
            originator = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("mycount")) > 0 ? 1 : 0;
            cursor.close();
        } else {
            originator = 0;
        }

        if (originator != 0) {

            // Holding the fragment's monitor is required for wait() and keeps refreshPosts,
            // updateAdapter and the other synchronized fragment methods out until this block ends.
            synchronized (fragment) {
                try {
                    // A loop rather than a single wait, because lockLoading and unlockLoading both
                    // call notifyAll and loading may be set again before this thread resumes.
                    // Interrupts are swallowed, so the thread keeps waiting.
                    while (fragment.loading) {
                        try {
                            fragment.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // Claims the load, so other callers block in their own wait loops until
                    // loading is cleared again.
                    fragment.lockLoading();
                    if (!fragment.posts.isEmpty()) fragment.posts.clear();

                    // The same UI step that fetchPosts posts after emptying the lists.
                    fragment.requireActivity().runOnUiThread(new MediaShareTask(fragment, 6));
                    // No selection, so every stored poster is read, not only today's.
                    Cursor postCursor = fragment.context.getContentResolver().query(DataProvider.posterInfoUri, null, null, null, null);

                    if (postCursor != null) {
                        if (postCursor.moveToFirst()) {
                            do {
                                PosterItem posterItem = new PosterItem();
                                // Columns map onto PosterItem fields with unrelated names:
                                // owneremail goes into title, postername into author, posterrank
                                // into imageUrl, and so on. Readers of PosterItem must use the
                                // same fields.
                                posterItem.title = postCursor.getString(postCursor.getColumnIndex("owneremail"));
                                posterItem.author = postCursor.getString(postCursor.getColumnIndex("postername"));
                                posterItem.imageUrl = postCursor.getString(postCursor.getColumnIndex("posterrank"));
                                posterItem.link = postCursor.getString(postCursor.getColumnIndex("posteractivity"));
                                posterItem.category = postCursor.getString(postCursor.getColumnIndex("postergender"));
                                posterItem.date = postCursor.getString(postCursor.getColumnIndex("posterage"));
                                posterItem.place = postCursor.getString(postCursor.getColumnIndex("posterregid"));
                                posterItem.thumbnail = postCursor.getString(postCursor.getColumnIndex("posterloclat"));
                                posterItem.summary = postCursor.getString(postCursor.getColumnIndex("posterloclong"));
                                posterItem.subtitle = postCursor.getString(postCursor.getColumnIndex("device_id"));
                                posterItem.tags = postCursor.getString(postCursor.getColumnIndex("nooffollowers"));
                                // A fresh list for each poster, so each poster's comments holds
                                // only its own posts. After the loop, fragment.postItems refers to
                                // the last poster's list.
                                fragment.postItems = new CopyOnWriteArrayList<>();

                                // Posts are matched to a poster by owner email in the offline post
                                // table.
                                Cursor localCursorP = fragment.context.getContentResolver().query(DataProvider.offlineUserPostUri, null,
                                        "owneremail = ?", new String[]{posterItem.title}, null);
                                if (localCursorP != null) {
                                    if (localCursorP.moveToFirst()) {
                                        do {
                                            PostItem postItem1 = new PostItem();
                                            postItem1.postId = localCursorP.getString(localCursorP.getColumnIndex("postid"));
                                            postItem1.ownerEmail = localCursorP.getString(localCursorP.getColumnIndex("owneremail"));
                                            postItem1.postDesc = localCursorP.getString(localCursorP.getColumnIndex("postdesc"));
                                            postItem1.iconPath = localCursorP.getString(localCursorP.getColumnIndex("iconpath"));
                                            postItem1.postType = localCursorP.getString(localCursorP.getColumnIndex("posttype"));
                                            postItem1.postName = localCursorP.getString(localCursorP.getColumnIndex("postname"));
                                            postItem1.posterName = localCursorP.getString(localCursorP.getColumnIndex("postername"));
                                            postItem1.posterRank = localCursorP.getString(localCursorP.getColumnIndex("posterrank"));
                                            postItem1.posterActivity = localCursorP.getString(localCursorP.getColumnIndex("posteractivity"));
                                            postItem1.deviceId = localCursorP.getString(localCursorP.getColumnIndex("device_id"));
                                            postItem1.postRating = localCursorP.getString(localCursorP.getColumnIndex("postrating"));
                                            postItem1.noOfLikes = localCursorP.getString(localCursorP.getColumnIndex("nooflikes"));
                                            postItem1.noOfComments = localCursorP.getString(localCursorP.getColumnIndex("noofcomments"));
                                            fragment.postItems.add(postItem1);
                                        } while (localCursorP.moveToNext());
                                    }
                                }
                                localCursorP.close();
                                posterItem.comments = fragment.postItems;
                                fragment.posts.add(posterItem);
                            } while (postCursor.moveToNext());
                        }
                        postCursor.close();
                    }
                } catch (Exception e) {
                    Log.e("MediaShareFragment", "Local poster load failed", e);
                }
                // getActivity is null once the fragment has detached, and then no UI task is
                // posted.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new MediaShareTask(fragment, 7));
                }
            }
        } else {
            // No poster from today, so a server fetch runs. refreshPosts waits for and claims the
            // loading lock itself.
            fragment.refreshPosts();
        }
    }


}
