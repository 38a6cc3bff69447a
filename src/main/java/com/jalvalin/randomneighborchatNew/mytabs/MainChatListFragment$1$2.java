/*
 * A thread that shows a wait message, blocks on the fragment's monitor until nativeReady is true,
 * then posts ChatListTaskRunnable case 0 to the UI thread if an activity is still attached.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.jalvalin.randomneighborchatNew.R;

/** @noinspection ALL*/
class MainChatListFragment$1$2 extends Thread {
  public final MainChatListFragment$1 this$1;

  public MainChatListFragment$1$2(MainChatListFragment$1 menuProvider) {
    super();
    this.this$1 = menuProvider;
  }

  @Override
  public final void run() {
    synchronized (this.this$1.this$0) {
      this.this$1.this$0.showLoadingMessage(R.string.pleaseWaitForLoading);

      // The loop rechecks the flag after each wakeup and ignores interrupts; initializeNativeAds
      // sets the flag and calls notifyAll under this same lock.
      while (this.this$1.this$0.nativeReady == false) {
        try {
          this.this$1.this$0.wait();
        } catch (InterruptedException e) {
        }
      }

      android.app.Activity activity = this.this$1.this$0.getActivity();
      if (activity != null) {
        activity.runOnUiThread(new ChatListTaskRunnable(this.this$1.this$0, 0));
      }
    }
  }
}
