/*
 * Performs the load, ad and badge steps of the incoming messages screen, picked by type code. Type
 * 0 binds the fragment's messages list to the adapter and decides whether ads are shown. Type 1
 * starts the ad loader with a default AdRequest. Type 2 rebuilds the list with ads placed among
 * the messages and posts it to the UI thread as FragmentTaskRunnable type 3. Types 3, 4, 8 and 9
 * call loadMessages on the current thread and then post a badge update to the UI thread; every
 * other type updates the badge directly.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IncomingMessagesTask implements Runnable {

    public final int type;
    public final IncomingMessagesFragment fragment;

    public IncomingMessagesTask(IncomingMessagesFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // Under the fragment lock, itemCount is set, messages is handed to the adapter and
                // then cleared. With no loader, or a finished loader holding no ads, a
                // PageUpdateThread is started after the plain list shows.
                synchronized (fragment) {
                    fragment.itemCount = fragment.messages.size();
                    if (fragment.adapter == null) {
                        fragment.setupAdapter(fragment.messages);
                    } else {
                        fragment.adapter.setItems(fragment.messages);
                    }
                    fragment.messages.clear();
                    if (fragment.adLoader != null) {
                        // while the ad loader is still running, just show the list
                        if (!fragment.adLoader.isLoading()) {
                            // if there are ads already loaded, just refresh the ads
                            if (fragment.nativeAds != null && fragment.nativeAds.size() > 0) {
                                fragment.refreshAds();
                            } else {
                                fragment.showList();
                                fragment.unlockLoading();
                                new PageUpdateThreadA(fragment).start();
                            }
                        } else {
                            fragment.showList();
                            fragment.unlockLoading();
                        }
                    } else {
                        fragment.showList();
                        fragment.unlockLoading();
                        new PageUpdateThreadB(fragment).start();
                    }
                }
                break;
            }
            case 1: {
                fragment.adLoader.loadAd(new AdRequest.Builder().build());
                break;
            }
            case 2: {
                CopyOnWriteArrayList<Object> list = new CopyOnWriteArrayList<>();
                try {
                    // Only NewMsgItem entries are cloned into the new list, so ads from the
                    // previous pass are dropped before being placed again.
                    for (Object entry : fragment.adapter.items) {
                        try {
                            if (entry instanceof NewMsgItem) {
                                list.add(((NewMsgItem) entry).clone());
                            }
                        } catch (Exception e) {/*ignore*/}
                    }
                    int size = list.size();
                    fragment.itemCount = size;
                    int maxAds = size / fragment.pageSize;
                    if (maxAds == 0) {
                        maxAds = 1;
                    }
                    int itemsPerLoadedAd = size / fragment.nativeAds.size();
                    int step = (fragment.nativeAds.size() > maxAds ? fragment.itemCount / maxAds
                            : fragment.itemCount / fragment.nativeAds.size()) + 1;
                    // loadCount holds the next insert index and refreshCount the number of ads
                    // placed. Example with 8 messages, 1 ad and pageSize 10: maxAds is 1, and 1 ad
                    // does not exceed it, so step is 8 / 1 + 1 = 9. The single ad goes to index 0,
                    // and the loop stops at refreshCount 1.
                    fragment.loadCount = 0;
                    fragment.refreshCount = 0;
                    int count = fragment.itemCount;
                    if (count > 0 && count > fragment.nativeAds.size() || fragment.itemCount >= 10 && fragment.nativeAds.size() >= 2) {
                        // spread the loaded ads through the items
                        Iterator iterator = fragment.nativeAds.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            NativeAd ad = (NativeAd) iterator.next();
                            fragment.refreshCount++;
                            list.add(fragment.loadCount, ad);
                            fragment.loadCount += step;
                        } while (fragment.refreshCount < maxAds);
                    } else {
                        Iterator iterator = fragment.nativeAds.iterator();
                        if (iterator.hasNext()) {
                            list.add(0, (NativeAd) iterator.next());
                        }
                    }
                } catch (Exception e) {
                    // On any exception during placement, the list keeps its cloned messages and
                    // gets only the first ad at index 0.
                    Iterator iterator = fragment.nativeAds.iterator();
                    if (iterator.hasNext()) {
                        list.add(0, (NativeAd) iterator.next());
                    }
                }
                fragment.requireActivity().runOnUiThread(new FragmentTaskRunnable(fragment, list, 3));
                break;
            }
            case 3: {
                fragment.loadMessages();
                // Loading happens on the calling thread; only the badge update is posted to the UI
                // thread, once loading has returned.
                fragment.requireActivity().runOnUiThread(new IncomingMessagesTask(fragment, 6));
                break;
            }
            case 4: {
                fragment.loadMessages();
                fragment.requireActivity().runOnUiThread(new IncomingMessagesTask(fragment, 7));
                break;
            }
            case 5: {
                ((MainActivity2)fragment.getActivity()).updateMessageBadge();
                break;
            }
            case 6: {
                ((MainActivity2)fragment.getActivity()).updateMessageBadge();
                break;
            }
            case 7: {
                ((MainActivity2)fragment.getActivity()).updateMessageBadge();
                break;
            }
            case 8: {
                fragment.loadMessages();
                // Type 10 has no case of its own and reaches default, which also updates the
                // badge.
                fragment.requireActivity().runOnUiThread(new IncomingMessagesTask(fragment, 10));
                break;
            }
            case 9: {
                fragment.loadMessages();
                fragment.requireActivity().runOnUiThread(new IncomingMessagesTask(fragment, 5));
                break;
            }
            default: {
                ((MainActivity2)fragment.getActivity()).updateMessageBadge();
                break;
            }
        }
    }
}
