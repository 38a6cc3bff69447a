/*
 * Gathers the favorite-chat list fragment's callbacks: network responses and errors, native ad
 * loads, item clicks and context menus. Each callback hands work back to the fragment by calling
 * its methods, by building a choice dialog around a PendingFriendDialogListener, or by running
 * FavoriteChatTaskRunnable or FragmentTaskRunnable with a numeric code. It reads and writes the
 * fragment's shared fields nativeAds, adsLoading and adLoader, so all ad state lives on the
 * fragment and not here.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.models.FriendItem;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FavoriteChatListListener implements Response.Listener<String>, Response.ErrorListener, NativeAd.OnNativeAdLoadedListener, RecyclerViewAdapter.ObjectListOnClickItemListener,RecyclerViewAdapter.ObjectListOnCreateContextMenuListener {
    private final FavoriteChatListFragment fragment;

    public FavoriteChatListListener(FavoriteChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public  void onCreateContextMenu(ContextMenu menu, Object o) {
        // Only FriendItem rows get the menu, and only the first inflated item is wired to an
        // ItemMenuClickListener with code 2, so the menu resource needs at least one item.
        if (o instanceof FriendItem friendItem) {
            fragment.requireActivity().getMenuInflater().inflate(R.menu.favcontextmenu, menu);
            MenuItem.OnMenuItemClickListener listener = new ItemMenuClickListener(fragment, friendItem, 2);
            menu.getItem(0).setOnMenuItemClickListener(listener);
        }
    }
    @Override
    public  void onItemClick(Object o) {
        // The cast throws ClassCastException for any row that is not a FriendItem.
        FriendItem friendItem=(FriendItem)o;
        // visits and points together pick the branch: visits 0 with points 0 offers confirm,
        // reject or open chat; visits 1 with points 0 offers cancel request or open chat; points 1
        // updates sub info under either visits value. Any other combination does nothing.
        switch (friendItem.visits) {
            case 0:
                switch (friendItem.points) {
                    case 0:
                        CharSequence[] a = {fragment.context.getResources().getString(R.string.confirmFriend),
                                fragment.context.getResources().getString(R.string.rejectFriend),
                                fragment.context.getResources().getString(R.string.open_chat)};
                        AlertDialog.Builder builderA = new AlertDialog.Builder(fragment.context);
                        // The dialog's item indexes follow the array order above, and the listener
                        // gets code 1 here and code 0 in the two-entry branch below.
                        builderA.setTitle(R.string.Choose_action).setItems(a, new PendingFriendDialogListener(fragment, friendItem, 1));
                        builderA.create().show();
                        break;

                    case 1:
                        //update sub info
                        fragment.updateSubInfo(friendItem);
                        break;
                }
                break;

            case 1:
                switch (friendItem.points) {
                    case 0:
                        CharSequence[] a = {fragment.context.getResources().getString(R.string.cancelFriendReq),
                                fragment.context.getResources().getString(R.string.open_chat)};
                        AlertDialog.Builder builderA = new AlertDialog.Builder(fragment.context);
                        builderA.setTitle(R.string.Choose_action).setItems(a, new PendingFriendDialogListener(fragment, friendItem, 0));
                        builderA.create().show();
                        break;

                    case 1:
                        //update sub info
                        fragment.updateSubInfo(friendItem);
                        break;
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // getActivity() is checked first because requireActivity() throws once the fragment is
        // detached; task code 6 then runs on the UI thread.
        if (fragment.getActivity() != null) fragment.requireActivity().runOnUiThread(
                new FavoriteChatTaskRunnable(fragment, 6)
        );
    }

    @Override
    public  void onNativeAdLoaded(NativeAd nativeAd) {
        fragment.adsLoading = false;
        try {
            Activity activity = fragment.getActivity();
            // An ad that arrives after the activity is gone, finishing or being recreated is
            // destroyed together with every stored ad. The isDestroyed check applies only when the
            // fragment's context is set.
            if (activity == null || (fragment.context!=null ? activity.isDestroyed() : false) || activity.isFinishing() || activity.isChangingConfigurations()) {
                nativeAd.destroy();
                /* Destroy all old Native Ads */
                if (fragment.nativeAds != null) {
                    if (fragment.nativeAds.size() > 0) for (NativeAd nA : (CopyOnWriteArrayList<NativeAd>) fragment.nativeAds)
                        nA.destroy();
                }
                /* Clean the old Native Ad list */
                fragment.nativeAds.clear();
                // Setting the list to null makes the next arriving ad start a fresh list.
                fragment.nativeAds = null;
                return;
            }
            // While the loader is still busy, arriving ads are only stored; the ad that arrives
            // once loading has finished triggers showNativeAds for the whole list.
            if (fragment.nativeAds == null) fragment.nativeAds = new CopyOnWriteArrayList<>();
            fragment.nativeAds.add(nativeAd);
            if (!fragment.adLoader.isLoading()) fragment.showNativeAds();
        } catch (Exception ignored) {
        }
    }

    @Override
    public  void onResponse(String response) {
        // A single-thread executor runs tasks in submit order, so task code 3 starts only after
        // FragmentTaskRunnable has handled the response. shutdown lets both queued tasks finish
        // and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new FragmentTaskRunnable(fragment, response, 1));
        executor.submit(new FavoriteChatTaskRunnable(fragment, 3));
        executor.shutdown();
    }
}
