/*
 * Forwards a tap on a post to the adapter's listener through onPostClick, passing the post this
 * listener was built for.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.view.View;

public final class PostOpenClickListener implements View.OnClickListener {
    public final PostAdapter adapter;
    public final Post post;
    public PostOpenClickListener(PostAdapter adapter, Post post){this.adapter = adapter; this.post = post;}
    @Override
    public final void onClick(View v) {
        adapter.listener.onPostClick(post);
    }
}
