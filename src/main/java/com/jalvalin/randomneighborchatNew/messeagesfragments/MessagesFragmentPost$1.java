/*
 * Watches the list's scrolling and, once the last adapter row is visible and its bottom edge lies
 * within the list's height, casts the hosting activity to CommentActivity; any exception thrown
 * during this check is swallowed.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.widget.AbsListView;

import com.jalvalin.randomneighborchatNew.chatactivities.CommentActivity;

class MessagesFragmentPost$1 implements AbsListView.OnScrollListener {

        public final MessagesFragmentPost post;

        public MessagesFragmentPost$1(MessagesFragmentPost post) {
            this.post = post;
        }

        @Override
        public void onScrollStateChanged (AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            try {
                // With an empty list both sides of the first test are -1 and getChildAt(-1) gives
                // no view, so that case ends in the surrounding catch.
                if (post.getListView().getLastVisiblePosition() == (post.getListView().getAdapter().getCount() - 1) &&
                        (post.getListView().getChildAt(post.getListView().getChildCount() - 1).getBottom() <= post.getListView().getHeight())) {

                    // only casts the host; nothing else happens at the bottom of the list
                    CommentActivity activity = (CommentActivity) post.getActivity();
                    activity.getClass();

                }
            } catch (Exception ignored) {}
        }
    }
