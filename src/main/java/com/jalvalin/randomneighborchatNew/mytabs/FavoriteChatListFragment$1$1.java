/*
 * Background thread, started from the refresh menu item, that runs refreshFriends off the UI
 * thread, where waiting on the loading flag would otherwise block.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class FavoriteChatListFragment$1$1 extends Thread{
    public final FavoriteChatListFragment$1 provider;
    public FavoriteChatListFragment$1$1(final FavoriteChatListFragment$1 provider){
        super();
        this.provider = provider;
    }
    @Override
    public final void run(){
        provider.fragment.refreshFriends();
    }
}
