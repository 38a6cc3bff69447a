/*
 * Turns a list of purchased product ids into app effects, in one of two modes fixed at
 * construction. Mode 0 adds the amount each one-time id stands for to the repository's
 * CreditStateModel. Any other mode sets messageEvent to a success string resource for each id, and
 * subscription ids first trigger billing.queryPurchases(). ChatRepository attaches mode 0 to
 * billing.subscriptionEvent and mode 1 to billing.entitlementEvent. In either mode, ids without a
 * case are skipped.
 */
package com.jalvalin.randomneighborchatNew.mydata;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.CreditStateModel;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.bill.BillingDataSource;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

import java.util.List;

public final class PurchaseObserver implements Observer<List<String>> {
    /**
     * A value of 0 applies credits; any other value shows messages.
     */
    public final int mode;
    public final ChatRepository repository;

    public PurchaseObserver(final ChatRepository repo, final int mode){
        this.mode = mode;
        this.repository = repo;
    }

    @Override
    public void onChanged(List<String> purchaseList){
        final BillingDataSource billing = repository.billing;
        final CreditStateModel craditState = repository.creditState;
        // This is the same object as repository.events, postEvents and accountStatus, so messages
        // set here reach observers of all those names.
        final SingleMediatorLiveEvent<Integer> messageEvent = repository.messageEvent;

        // One observer gives a list either credits or messages, never both.
        switch (mode){
            case 0:
                for( String p : purchaseList){
                    // A String switch matches with equals, so ids must match exactly, case
                    // included. Subscription ids have no case in this branch and pass through with
                    // no effect.
                    switch (p) {
                        // Coin packs pass the pack size to syncCredits: coins_500 gives
                        // syncCredits(500).
                        case "coins_100":
                            craditState.syncCredits(100);
                            break;
                        case "coins_500":
                            craditState.syncCredits(500);
                            break;
                        case "coins_1000":
                            craditState.syncCredits(1000);
                            break;
                        case "coins_5000":
                            craditState.syncCredits(5000);
                            break;
                        // Post packs pass 15, 10 or 5 to addPosts, as their ids name.
                        case "fifteen_posts_ww":
                            craditState.addPosts(15);
                            break;
                        case "ten_posts_ww":
                            craditState.addPosts(10);
                            break;

                        // The daily offers one, two and three pass 1, 2 and 3 to addDailyOffer.
                        // Their cases are out of order, which a switch does not care about.
                        case "daily_offer_two_ww":
                            craditState.addDailyOffer(2);
                            break;

                        case "five_posts_ww":
                            craditState.addPosts(5);
                            break;

                        case "daily_offer_one_ww":
                            craditState.addDailyOffer(1);
                            break;

                        // Room audio, room image, private video, private image and audio upload
                        // credits all go through addVideoCredit. The second argument is the key
                        // string that tells these kinds apart, e.g. no_of_audio_room here.
                        case "credit_five_roomaudio":
                            craditState.addVideoCredit(5, "no_of_audio_room");
                            break;

                        case "credit_ten_roomaudio":
                            craditState.addVideoCredit(10, "no_of_audio_room");
                            break;

                        case "credit_fifteen_roomaudio":
                            craditState.addVideoCredit(15, "no_of_audio_room");
                            break;

                        // Room image packs add 5, 10 or 15 under no_of_images_room.
                        case "credit_five_roomimages":
                            craditState.addVideoCredit(5, "no_of_images_room");
                            break;

                        case "credit_ten_roomimages":
                            craditState.addVideoCredit(10, "no_of_images_room");
                            break;

                        case "credit_fifteen_roomimages":
                            craditState.addVideoCredit(15, "no_of_images_room");
                            break;

                        // Private media packs go up to 20 rather than 15. Videos use
                        // no_of_video_pp and images use no_of_images_pp.
                        case "five_private_videos":
                            craditState.addVideoCredit(5, "no_of_video_pp");
                            break;

                        case "ten_private_videos":
                            craditState.addVideoCredit(10, "no_of_video_pp");
                            break;

                        case "twenty_private_videos":
                            craditState.addVideoCredit(20, "no_of_video_pp");
                            break;

                        case "five_private_images":
                            craditState.addVideoCredit(5, "no_of_images_pp");
                            break;

                        case "ten_private_images":
                            craditState.addVideoCredit(10, "no_of_images_pp");
                            break;

                        case "twenty_private_images":
                            craditState.addVideoCredit(20, "no_of_images_pp");
                            break;

                        // This id has no number in it; it adds 5 under no_of_audio_pp.
                        case "credit_audio_upload":
                            craditState.addVideoCredit(5, "no_of_audio_pp");
                            break;

                        case "daily_offer_three_ww":
                            craditState.addDailyOffer(3);
                            break;

                        // Bulk packs pass 30, 20 or 10 to addBulks.
                        case "thirty_bulks_v_one":
                            craditState.addBulks(30);
                            break;

                        case "twenty_bulks_v_one":
                            craditState.addBulks(20);
                            break;

                        case "ten_bulks_v_one":
                            craditState.addBulks(10);
                            break;

                    }
                }
                break;
            // Message mode. setValue must run on the main thread, so the list must be delivered
            // there. With several matching ids, messageEvent is set once per id and ends up
            // holding the last one's resource.
            default:
                for( String p : purchaseList){
                    switch (p) {
                        case "coins_100":
                            // Each one-time id maps to its own success text resource. No credit
                            // change happens in this branch.
                            messageEvent.setValue(R.string.add_coins_success_100);
                            break;
                        case "coins_500":
                            messageEvent.setValue(R.string.add_coins_success_500);
                            break;
                        case "coins_1000":
                            messageEvent.setValue(R.string.add_coins_success_1000);
                            break;
                        case "coins_5000":
                            messageEvent.setValue(R.string.add_coins_success_5000);
                            break;
                        case "ten_posts_ww":
                            messageEvent.setValue(R.string.success_add_ten_mediashare_dialog);
                            break;
                        case "five_posts_ww":
                            messageEvent.setValue(R.string.success_add_five_mediashare_dialog);
                            break;

                        case "fifteen_posts_ww":
                            messageEvent.setValue(R.string.success_add_fifteen_mediashare_dialog);
                            break;

                        case "daily_offer_one_ww":
                            messageEvent.setValue(R.string.success_add_dailyofferOne);
                            break;

                        case "daily_offer_two_ww":
                            messageEvent.setValue(R.string.success_add_dailyofferTwo);
                            break;

                        case "credit_five_roomaudio":
                            messageEvent.setValue(R.string.success_add_Five_RoomAudio_dialog);
                            break;

                        case "credit_ten_roomaudio":
                            messageEvent.setValue(R.string.success_add_ten_RoomAudio_dialog);
                            break;

                        case "credit_fifteen_roomaudio":
                            messageEvent.setValue(R.string.success_add_fifteen_RoomAudio_dialog);
                            break;

                        case "credit_five_roomimages":
                            messageEvent.setValue(R.string.success_add_f_ri_dg);
                            break;

                        case "credit_ten_roomimages":
                            messageEvent.setValue(R.string.success_add_ten_ri_dlg);
                            break;

                        case "credit_fifteen_roomimages":
                            messageEvent.setValue(R.string.success_add_fifteen_Ri_dlg);
                            break;

                        case "five_private_videos":
                            messageEvent.setValue(R.string.success_add_Five_Vids_dialog);
                            break;

                        case "ten_private_videos":
                            messageEvent.setValue(R.string.success_add_Ten_Vids_dialog);
                            break;

                        case "twenty_private_videos":
                            messageEvent.setValue(R.string.success_add_Twenty_Vids_dialog);
                            break;

                        case "five_private_images":
                            messageEvent.setValue(R.string.success_add_Five_Imgs_dialog);
                            break;

                        case "ten_private_images":
                            messageEvent.setValue(R.string.success_add_Ten_Imgs_dialog);
                            break;

                        case "twenty_private_images":
                            messageEvent.setValue(R.string.success_add_Twenty_Imgs_dialog);
                            break;

                        case "credit_audio_upload":
                            messageEvent.setValue(R.string.success_add_Upload_Songs_dialog);
                            break;

                        // Subscription ids call billing.queryPurchases() and then set a thank-you
                        // message. The weekly and monthly ids of one feature share the same
                        // message resource.
                        case "pinned_at_top_list_weekly_new":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_pinontop);
                            break;

                        case "pinned_at_top_list_monthly_new":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_pinontop);
                            break;

                        case "hide_me_from_list_weekly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_hideme);
                            break;

                        case "hide_me_from_list_monthly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_hideme);
                            break;

                        case "noads_weekly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_noads);
                            break;

                        case "noads_monthly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_noads);
                            break;

                        case "display_countries_weekly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_displaycountry);
                            break;

                        case "display_countries_monthly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_displaycountry);
                            break;

                        case "notify_when_online_weekly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_notifyme);
                            break;

                        case "notify_when_online_monthly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_notifyme);
                            break;

                        case "search_in_all_lists_weekly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_searchall);
                            break;

                        case "search_in_all_lists_monthly":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_searchall);
                            break;

                        // Both room creation ids, weekly and monthly, show tyfsto_roomrent.
                        case "create_weekly_group":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_roomrent);
                            break;

                        case "create_monthly_group":
                            billing.queryPurchases();
                            messageEvent.setValue(R.string.tyfsto_roomrent);
                            break;

                        // Bulk packs follow the one-id-one-resource rule of the credit messages
                        // above.
                        case "thirty_bulks_v_one":
                            messageEvent.setValue(R.string.success_add_Thirty_bulks_dialog);
                            break;

                        case "twenty_bulks_v_one":
                            messageEvent.setValue(R.string.success_add_Twenty_bulks_dialog);
                            break;

                        case "ten_bulks_v_one":
                            messageEvent.setValue(R.string.success_add_Ten_bulks_dialog);
                            break;

                        // The three-offer message sits last here, apart from the other two daily
                        // offers.
                        case "daily_offer_three_ww":
                            messageEvent.setValue(R.string.success_add_dailyofferThree);
                            break;
                    }
                }
                break;
        }
    }
}
