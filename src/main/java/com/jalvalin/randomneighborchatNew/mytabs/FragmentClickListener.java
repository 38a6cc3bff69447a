/*
 * Routes taps on a fragment's button by type code. Type 0 expects an IncomingMessagesFragment and
 * opens PostActivity from it. Any other type expects a RoomsListFragmentUser, whose host
 * MainActivity2 starts room creation. A fragment of the wrong class fails with a
 * ClassCastException on the click.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvalin.randomneighborchatNew.fblikepost.PostActivity;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

public final class FragmentClickListener implements View.OnClickListener {

    public final int type;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int type){
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:{
                IncomingMessagesFragment messagesFragment = (IncomingMessagesFragment)fragment;
                messagesFragment.startActivity(new Intent(messagesFragment.getActivity(), PostActivity.class));
                break;
            }
            default:{
                ((MainActivity2)((RoomsListFragmentUser)fragment).getActivity()).startCreateRoom();
                break;
            }
        }
    }
}
