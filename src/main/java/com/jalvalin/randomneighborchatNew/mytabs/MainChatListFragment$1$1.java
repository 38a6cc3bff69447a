/*
 * Runs the fragment's loadUsers on its own thread, reaching the fragment through
 * MainChatListFragment$1's this$0.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

/** @noinspection ALL*/
class MainChatListFragment$1$1 extends Thread {
  public final MainChatListFragment$1 this$1;

  public MainChatListFragment$1$1(MainChatListFragment$1 menuProvider) {
    super();
    this.this$1 = menuProvider;
  }

  @Override
  public final void run() {
    this.this$1.this$0.loadUsers();
  }
}
