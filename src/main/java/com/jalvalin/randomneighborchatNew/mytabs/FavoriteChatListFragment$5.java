/*
 * Thread that runs loadFriends in the background, where it may wait for a running load and query
 * the contacts provider.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class FavoriteChatListFragment$5 extends Thread{
    public final FavoriteChatListFragment fragment;
    public FavoriteChatListFragment$5(final FavoriteChatListFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public final void run(){
        fragment.loadFriends();
    }
}
