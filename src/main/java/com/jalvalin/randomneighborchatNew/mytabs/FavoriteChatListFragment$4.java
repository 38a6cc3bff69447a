/*
 * Thread that runs refreshFriends in the background, where it may block until a running load ends
 * loading.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class FavoriteChatListFragment$4 extends Thread{
    public final FavoriteChatListFragment fragment;
    public FavoriteChatListFragment$4(final FavoriteChatListFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public final void run(){
        fragment.refreshFriends();
    }
}
