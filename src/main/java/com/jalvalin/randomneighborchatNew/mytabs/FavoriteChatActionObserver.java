/*
 * Starts one of four helper objects tied to the favorite-chat fragment whenever the observed value
 * changes, picking the helper by the action code given at construction rather than by the emitted
 * value.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import androidx.lifecycle.Observer;

public final class FavoriteChatActionObserver  implements Observer {
    private final int action;
    private final FavoriteChatListFragment fragment;

    public FavoriteChatActionObserver(FavoriteChatListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }



    @Override
    public  void onChanged(Object o) {
        String resultString=(String)o;
        // Codes 0, 1 and 2 each pick their own helper, and any other code, such as 3 or -1, falls
        // through to the default one.
        switch (action) {
            case 0:
                new FavoriteChatListFragment$2(fragment).start();
                break;

            case 1:
                new FavoriteChatListFragment$3(fragment).start();
                break;

            case 2:
                new FavoriteChatListFragment$4(fragment).start();
                break;

            default:
                new FavoriteChatListFragment$5(fragment).start();
                break;
        }
    }
}
