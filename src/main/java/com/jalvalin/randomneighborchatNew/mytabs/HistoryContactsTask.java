/*
 * Runs the steps of loading and drawing the history contacts list, one step per type code. Type 2
 * reads stored contacts into the fragment's contacts list, and type 3 posts type 0 to the UI
 * thread. Type 0 hands that list to the adapter and decides whether ads are shown. Type 1 starts
 * the ad loader, and any other type rebuilds the list with ads spread through it and posts the
 * result back. The steps share the fragment fields itemCount, contacts, nativeAds, pendingCount
 * and loadedCount.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.database.Cursor;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.models.FavItem;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HistoryContactsTask implements Runnable {

    public final int type;
    public final HistoryContactsFragment fragment;

    public HistoryContactsTask(HistoryContactsFragment fragment, int type){
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type){
            case 0:{
                // Locking the fragment keeps this block from interleaving with other code that
                // synchronizes on the same fragment while contacts is read and cleared.
                synchronized (fragment){
                    fragment.itemCount = fragment.contacts.size();
                    if (fragment.adapter == null){
                        fragment.initAdapter(fragment.contacts);
                    }else{
                        fragment.adapter.setItems(fragment.contacts);
                    }
                    // The list is emptied after being passed on because type 2 only appends to it;
                    // leaving it full would repeat every contact on the next load.
                    fragment.contacts.clear();
                    // With no loader, or with a finished loader holding no ads, the plain list is
                    // shown and a HistoryContactsFragment thread is started. A loader still
                    // running gets only the plain list, because onNativeAdLoaded redraws when it
                    // ends.
                    if (fragment.adLoader!=null){
                        // while the ad loader is still running, just show the list
                        if(!fragment.adLoader.isLoading()){
                            // if there are ads already loaded, just refresh the ads
                            if(fragment.nativeAds.size()>0){
                                fragment.refreshAds();
                            }else{
                                fragment.showList();
                                fragment.endLoading();
                                new HistoryContactsFragment$5(fragment).start();
                            }
                        }else{
                            fragment.showList();
                            fragment.endLoading();
                        }
                    }else{
                        fragment.showList();
                        fragment.endLoading();
                        new HistoryContactsFragment$6(fragment).start();
                    }
                }
                break;
            }
            case 1:{
                MyAdmobInitializer initializer = fragment.listener.getAdmobInitializer();
                fragment.adLoader.loadAd(initializer.adRequest);
                break;
            }
            case 2: {
                try {
                    // Rows come newest first by created_at. A null cursor leaves contacts
                    // unchanged, and any query failure is swallowed.
                    Cursor cursor = fragment.activity.getContentResolver().query(DataProvider.myHistoryUri, null, null, null,
                            "created_at DESC");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                try {
                                    FavItem fav = new FavItem();
                                    fav.nickName = cursor.getString(cursor.getColumnIndex("name"));
                                    // age is stored as text and parsed here. A row whose age is
                                    // not a number throws, and the inner catch drops that row
                                    // alone while the loop goes on.
                                    fav.age = Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                                    fav.email = cursor.getString(cursor.getColumnIndex("email"));
                                    fav.gender = cursor.getString(cursor.getColumnIndex("gender"));
                                    fav.locLat = cursor.getString(cursor.getColumnIndex("loclat"));
                                    fav.locLong = cursor.getString(cursor.getColumnIndex("loclong"));
                                    fav.regId = cursor.getString(cursor.getColumnIndex("gcm_regid"));
                                    fav.flag = cursor.getString(cursor.getColumnIndex("flag"));
                                    fav.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                                    fav.rank = cursor.getString(cursor.getColumnIndex("rank"));
                                    fav.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));
                                    fav.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                                    fragment.contacts.add(fav);
                                } catch (Exception e) {/*ignore*/}
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {/*ignore*/}
                break;
            }
            case 3:{
                fragment.requireActivity().runOnUiThread(new HistoryContactsTask(fragment, 0));
                break;
            }
            default:{
                // Only FavItem entries are copied, as clones, so ads already in the adapter are
                // dropped and placed afresh below.
                CopyOnWriteArrayList<Object> list = new CopyOnWriteArrayList<>();
                try {
                    for (Object entry : fragment.adapter.items) {
                        try {
                            if (entry instanceof FavItem) {
                                list.add(((FavItem) entry).clone());
                            }
                        } catch (Exception e) {/*ignore*/}
                    }
                    int size = list.size();
                    fragment.itemCount = size;
                    // At most one ad per pageSize items, and never fewer than one slot.
                    int maxAds = size / fragment.pageSize;
                    if (maxAds == 0) {
                        maxAds = 1;
                    }
                    int itemsPerLoadedAd = size / fragment.nativeAds.size();
                    // step is the gap between ad positions. Example with 25 items, pageSize 10 and
                    // 3 ads: maxAds is 2, and since 3 ads exceed it, step is 25 / 2 + 1 = 13. The
                    // loop puts the first ad at index 0 and the second at index 13 of the grown
                    // list, then stops with loadedCount 2.
                    int step = (fragment.nativeAds.size() > maxAds ? fragment.itemCount / maxAds
                            : fragment.itemCount / fragment.nativeAds.size()) + 1;
                    fragment.pendingCount = 0;
                    fragment.loadedCount = 0;
                    int count = fragment.itemCount;
                    // && binds tighter than ||, so ads are spread when there are more items than
                    // ads, or at least 10 items and 2 ads. Otherwise, as with 2 contacts and 3
                    // ads, only the first ad goes at the top.
                    if (count > 0 && count > fragment.nativeAds.size() || fragment.itemCount >= 10 && fragment.nativeAds.size() >= 2) {
                        // spread the loaded ads through the items
                        Iterator iterator = fragment.nativeAds.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            NativeAd ad = (NativeAd) iterator.next();
                            fragment.loadedCount++;
                            list.add(fragment.pendingCount, ad);
                            fragment.pendingCount += step;
                        } while (fragment.loadedCount < maxAds);
                    } else {
                        Iterator iterator = fragment.nativeAds.iterator();
                        if (iterator.hasNext()) {
                            list.add(0, (NativeAd) iterator.next());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while placing, such as the division by an empty ad list, falls
                    // back to a single ad at the top.
                    Iterator iterator = fragment.nativeAds.iterator();
                    if (iterator.hasNext()) {
                        list.add(0, (NativeAd) iterator.next());
                    }
                }
                // The finished list is handed to FragmentTaskRunnable type 2 on the UI thread
                // rather than applied here.
                fragment.requireActivity().runOnUiThread(new FragmentTaskRunnable(fragment, list, 2));
                break;
            }
        }
    }
}
