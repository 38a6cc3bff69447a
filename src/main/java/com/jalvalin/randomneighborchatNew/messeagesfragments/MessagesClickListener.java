package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.view.View;

/**
 * "throw null" raises a NullPointerException on every click.
 */
class MessagesClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view){
		// Not expected to receive clicks.
		throw null;
	}
}
