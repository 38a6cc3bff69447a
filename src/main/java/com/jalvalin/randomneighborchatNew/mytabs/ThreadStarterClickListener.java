/*
 * Starts background work when a dialog button is clicked, ignoring which button was pressed.
 * Action 0 starts MainChatListFragment$2$1 on the host, action 1 starts MainChatListFragment$12,
 * and any other value starts MainChatListFragment$11 on the host's fragment. Each click builds a
 * new object before calling start.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.DialogInterface;

public final class ThreadStarterClickListener implements DialogInterface.OnClickListener{

    private final MainChatListFragment$2 host;

    private final int action;

    public ThreadStarterClickListener(MainChatListFragment$2 host,int action){
        this.host=host;
        this.action=action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action){
            default: {
                MainChatListFragment$2 host=this.host;
                MainChatListFragment outer=host.fragment;
                new MainChatListFragment$11(outer).start();
                break;
            }
            case 1: {
                MainChatListFragment$2 host=this.host;
                MainChatListFragment outer=host.fragment;
                new MainChatListFragment$12(outer).start();
                break;
            }
            case 0: {
                MainChatListFragment$2 host=this.host;
                new MainChatListFragment$2$1(host).start();
                break;
            }
        }
    };
}
