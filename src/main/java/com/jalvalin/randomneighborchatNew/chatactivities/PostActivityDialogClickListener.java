/*
 * Dialog button listener that closes the PostActivityNew it was built with; both the 0 branch and
 * the default call finish(), so the value of i never changes the outcome.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;

public final class PostActivityDialogClickListener implements DialogInterface.OnClickListener {
	public final int i;
	public final PostActivityNew activity;
	public PostActivityDialogClickListener(PostActivityNew activity, int i){
		this.i = i;
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		PostActivityNew activity = this.activity;
		switch (i){
			case 0: {
				activity.finish();
				break;
			}
			default: {
				activity.finish();
				break;
			}
		}
	}
}
