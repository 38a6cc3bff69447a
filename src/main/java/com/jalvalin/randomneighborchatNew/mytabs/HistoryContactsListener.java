/*
 * Connects the history contacts list to user actions and to native ad loading. A long press on a
 * contact builds a two-item context menu. A tap first asks the server for that contact's current
 * details, and SubInfoResponseListener opens the chat from the reply. Each loaded native ad is
 * either kept in the fragment's shared nativeAds list or released, depending on whether the host
 * activity is still alive.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.ContextMenu;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.models.FavItem;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class HistoryContactsListener implements RecyclerViewAdapter.ObjectListOnCreateContextMenuListener,
        RecyclerViewAdapter.ObjectListOnClickItemListener, NativeAd.OnNativeAdLoadedListener {

    public final HistoryContactsFragment fragment;

    public HistoryContactsListener(HistoryContactsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, Object object) {
        // Any object that is not a FavItem gets no menu. Menu item 0 gets the delete action (type
        // 0) and item 1 the dialog action (type 1), so the item order in history_context_menu must
        // match.
        if (object instanceof FavItem) {
            FavItem item = (FavItem) object;
            fragment.requireActivity().getMenuInflater().inflate(R.menu.history_context_menu, menu);
            menu.getItem(0).setOnMenuItemClickListener(new ItemMenuClickListener(fragment, item, 0));
            menu.getItem(1).setOnMenuItemClickListener(new ItemMenuClickListener(fragment, item, 1));
        }
    }

    @Override
    public void onItemClick(Object object) {
        FavItem item = (FavItem) object;
        CommonUtilities.showLoadingDialog(fragment.activity, fragment.loadingDialog, R.string.updatingSubInfo, 0.5F);
        RequestQueue queue = VolleySingleton.getInstance(fragment.activity).requestQueue;
        // Volley method 1 is POST, so the email is sent as a JSON body. Separate
        // SubInfoResponseListener instances take the success and the error callbacks, and both
        // dismiss the loading dialog shown above.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", item.email);
        // fetch the latest info of the contact before opening the chat
        queue.add(new HistoryContactsFragment$9(1,
                "https://chat-server.example/gcm_server_php/getUpdatedSubInfoVolMod.php", new JSONObject(params),
                new SubInfoResponseListener(fragment, item), new SubInfoResponseListener(fragment, item)));
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // adsInitializing is cleared before any check, so it resets even when the ad is discarded
        // or an exception is swallowed below.
        fragment.adsInitializing = false;
        try {
            if (fragment.getActivity() != null && (fragment.activity == null || !fragment.requireActivity().isDestroyed())
                    && !fragment.requireActivity().isFinishing()
                    && !fragment.requireActivity().isChangingConfigurations()) {
                if (fragment.nativeAds == null) {
                    fragment.nativeAds = new CopyOnWriteArrayList<>();
                }
                fragment.nativeAds.add(ad);
                // While the loader is still fetching, the ad is only stored; the list is redrawn
                // once, when isLoading reports false.
                if (!fragment.adLoader.isLoading()) {
                    fragment.refreshAds();
                }
            } else {
                // the screen is going away, release the ads
                ad.destroy();
                for (NativeAd loadedAd : (CopyOnWriteArrayList<NativeAd>) fragment.nativeAds) {
                    loadedAd.destroy();
                }
                fragment.nativeAds.clear();
                fragment.nativeAds = null;
            }
        } catch (Exception e) {/*ignore*/}
    }
}
