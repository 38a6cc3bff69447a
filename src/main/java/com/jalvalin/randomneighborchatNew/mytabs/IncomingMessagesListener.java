/*
 * Reacts to taps on the incoming messages list and to native ads arriving for it. A tap on a
 * NewMsgItem opens a chat through the host MainActivity2 with no location; other objects in the
 * list are ignored. Each loaded ad is added to the fragment's shared nativeAds list while the
 * activity is alive. Once the activity is being torn down, the ad is destroyed along with all ads
 * already held.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class IncomingMessagesListener implements RecyclerViewAdapter.ObjectListOnClickItemListener,
        NativeAd.OnNativeAdLoadedListener {

    public final IncomingMessagesFragment fragment;

    public IncomingMessagesListener(IncomingMessagesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object object) {
        if (object instanceof NewMsgItem) {
            NewMsgItem item = (NewMsgItem) object;
            ((MainActivity2) fragment.getActivity()).openChatActivity(item.regId, item.name, item.email, item.age,
                    item.gender, null, null, item.avatar, item.rank, item.activityLevel, item.deviceId);
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // adsLoading is reset first, so it clears even when the ad is discarded or an exception is
        // swallowed.
        fragment.adsLoading = false;
        try {
            if (fragment.getActivity() != null && (fragment.activity == null || !fragment.requireActivity().isDestroyed())
                    && !fragment.requireActivity().isFinishing()
                    && !fragment.requireActivity().isChangingConfigurations()) {
                if (fragment.nativeAds == null) {
                    fragment.nativeAds = new CopyOnWriteArrayList<>();
                }
                fragment.nativeAds.add(ad);
                // Redraw only after the loader reports it is done, so a multi-ad load redraws the
                // list once instead of once per ad.
                if (!fragment.adLoader.isLoading()) {
                    fragment.refreshAds();
                }
            } else {
                // the screen is going away, release the ads
                ad.destroy();
                if (fragment.nativeAds != null && fragment.nativeAds.size() > 0) {
                    for (NativeAd loadedAd : (CopyOnWriteArrayList<NativeAd>) fragment.nativeAds) {
                        loadedAd.destroy();
                    }
                }
                if (fragment.nativeAds != null) {
                    fragment.nativeAds.clear();
                }
                fragment.nativeAds = null;
            }
        } catch (Exception e) {/*ignore*/}
    }
}
