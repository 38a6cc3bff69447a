/*
 * Long presses on the chat list start MainChatListFragment$6 when the mode is 0, or
 * MainChatListFragment$5 for any other mode.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.View;

public final class ChatListLongClickListener implements View.OnLongClickListener {

    public final MainChatListFragment fragment;
    public final int mode;

    public ChatListLongClickListener(MainChatListFragment fragment, int mode) {
      this.fragment = fragment;
      this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {

       switch (mode) {

           case 0: {
               new MainChatListFragment$6(fragment).start();
               return true;
           }
           default: {
               new MainChatListFragment$5(fragment).start();
           }
       }
        // Returning true on every path consumes the long press, so no normal click follows it.
        return true;
    }

}
