/*
 * Reacts to LiveData updates on the post screen by mode. Mode 0 shows a string resource id in a
 * snackbar, and modes 1 and 2 store a non-null registration id and call enterPost. Any other mode
 * ignores the value and opens CommentActivity with the post's details. That activity is launched
 * through resultLauncher, so its result returns to the callback the launcher was registered with.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

public final class PostObserver implements Observer {
    public final int mode;
    public final PostActivityNew activity;

    public PostObserver(PostActivityNew postActivityNew, int mode) {
        this.mode = mode;
        this.activity = postActivityNew;
    }

    @Override
    public final void onChanged(Object obj) {
        PostActivityNew postActivityNew = this.activity;
        switch (this.mode) {
            case 0:
                // The value must be an Integer resource id; null fails at the unboxing and any
                // other type fails at the cast.
                int intValue = ((Integer) obj).intValue();
                Snackbar.make(postActivityNew.binding.rootLayout, postActivityNew.getString(intValue), Snackbar.LENGTH_SHORT).show();
                return;
            case 1:
                String str = (String) obj;
                if (str != null) {
                    postActivityNew.regId = str;
                    postActivityNew.enterPost();
                }
                return;
            case 2:
                String str2 = (String) obj;
                if (str2 != null) {
                    postActivityNew.regId = str2;
                    postActivityNew.enterPost();
                }
                return;
            default:
                // Every extra is read from the activity at the moment of the change, so the
                // comment screen gets the post's current like and comment counts. The keys are
                // passed exactly as written, including the mixed-case postRate, and the reading
                // side must use the same spelling.
                Intent intent = new Intent(postActivityNew, CommentActivity.class);
                intent.putExtra("postid", postActivityNew.postId);
                intent.putExtra("postowner", postActivityNew.postOwner);
                intent.putExtra("postdesc", postActivityNew.postDesc);
                intent.putExtra("posttype", postActivityNew.postType);
                intent.putExtra("postname", postActivityNew.postName);
                intent.putExtra("postername", postActivityNew.posterName);
                intent.putExtra("posterrank", postActivityNew.posterRank);
                intent.putExtra("posteractivitylevel", postActivityNew.posterActivityLevel);
                intent.putExtra("posterdeviceid", postActivityNew.posterDeviceId);
                intent.putExtra("postRate", postActivityNew.postRating);
                intent.putExtra("likecount", postActivityNew.likeCount);
                intent.putExtra("commentcount", postActivityNew.commentCount);
                postActivityNew.resultLauncher.launch(intent);
                return;
        }
    }
}
