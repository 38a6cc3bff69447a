/*
 * Handles two unrelated clicks with an untyped target chosen by mode. Mode 0 treats the target as
 * a post view holder and toggles its comment section between gone and visible. Any other mode
 * treats it as the PostActivity and opens CreatePostActivity.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public final class ToggleOrCreateClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public ToggleOrCreateClickListener(Object t, int i){mode = i; target = t;}
    @Override
    public final void onClick(View v) {
        Object target = this.target;
        switch (mode) {
            case 0:
                PostAdapter.PostViewHolder holder = (PostAdapter.PostViewHolder) target;
                // INVISIBLE counts as shown here, so a click switches it to GONE.
                if (holder.commentSection.getVisibility() == View.GONE) {
                    holder.commentSection.setVisibility(View.VISIBLE);
                } else {
                    holder.commentSection.setVisibility(View.GONE);
                }
                break;
            default:
                PostActivity activity = (PostActivity)target;
                Log.d("PostActivity", "Create Post button clicked");
                activity.startActivity(new Intent(activity, CreatePostActivity.class));
        }
    }
}
