/*
 * Supplies the purchase screen with data from the chat repository: a static map from product id to
 * icon drawable, the repository's purchase message stream and billing lifecycle observer, and
 * SkuDetails, which derives title, price and status LiveData for one product from the billing
 * product details map. The nested factory builds the ViewModel around a given repository.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalvalin.randomneighborchatNew.bill.SkuStateMapper;
import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

import java.util.HashMap;

public class MakePurchaseViewModel extends ViewModel {
    /**
     * Filled once by the static initializer when the class loads and shared by every instance;
     * several product ids point to the same drawable, such as all four coin packs.
     */
    public static final HashMap<String, Integer > skuIcons= new HashMap<>();
    static {
        // Every product id listed by MakePurchaseFragment has an entry here, and SkuDetails
        // depends on that because it unboxes the looked-up value.
        skuIcons.put("coins_100",R.drawable.coin);
        skuIcons.put("coins_500",R.drawable.coin);
        skuIcons.put("coins_1000",R.drawable.coin);
        skuIcons.put("coins_5000",R.drawable.coin);

        skuIcons.put("ten_bulks_v_one",R.drawable.ic_wifi_floatingbuttonicon);
        skuIcons.put("twenty_bulks_v_one",R.drawable.ic_wifi_floatingbuttonicon);
        skuIcons.put("thirty_bulks_v_one",R.drawable.ic_wifi_floatingbuttonicon);

        skuIcons.put("five_private_images",R.drawable.ic_mediashare);
        skuIcons.put("ten_private_images",R.drawable.ic_mediashare);
        skuIcons.put("twenty_private_images",R.drawable.ic_mediashare);

        skuIcons.put("five_private_videos",R.drawable.ic_videocam_black_24dp);
        skuIcons.put("ten_private_videos",R.drawable.ic_videocam_black_24dp);
        skuIcons.put("twenty_private_videos",R.drawable.ic_videocam_black_24dp);

        skuIcons.put("credit_audio_upload",R.drawable.ic_mic_black_24dp);

        skuIcons.put("daily_offer_one_ww",R.drawable.dailyoffericon);
        skuIcons.put("daily_offer_two_ww",R.drawable.dailyoffericon);
        skuIcons.put("daily_offer_three_ww",R.drawable.dailyoffericon);

        skuIcons.put("five_posts_ww",R.drawable.ic_perm_media_black_24dp);
        skuIcons.put("ten_posts_ww",R.drawable.ic_perm_media_black_24dp);
        skuIcons.put("fifteen_posts_ww",R.drawable.ic_perm_media_black_24dp);


        skuIcons.put("credit_five_roomaudio",R.drawable.ic_mic_black_24dp);
        skuIcons.put("credit_ten_roomaudio",R.drawable.ic_mic_black_24dp);
        skuIcons.put("credit_fifteen_roomaudio",R.drawable.ic_mic_black_24dp);


        skuIcons.put("credit_five_roomimages",R.drawable.ic_mediashare);
        skuIcons.put("credit_ten_roomimages",R.drawable.ic_mediashare);
        skuIcons.put("credit_fifteen_roomimages",R.drawable.ic_mediashare);




        skuIcons.put("noads_weekly",R.drawable.noads);
        skuIcons.put("noads_monthly",R.drawable.noads);


        skuIcons.put("display_countries_weekly",R.drawable.displaycountries);
        skuIcons.put("display_countries_monthly",R.drawable.displaycountries);


        skuIcons.put("notify_when_online_weekly",R.drawable.ic_notifyme_v);
        skuIcons.put("notify_when_online_monthly",R.drawable.ic_notifyme_v);

        skuIcons.put("search_in_all_lists_weekly",R.drawable.ic_search_black_24dp);
        skuIcons.put("search_in_all_lists_monthly",R.drawable.ic_search_black_24dp);

        skuIcons.put("hide_me_from_list_weekly",R.drawable.ic_hideme_v);
        skuIcons.put("hide_me_from_list_monthly",R.drawable.ic_hideme_v);

        skuIcons.put("pinned_at_top_list_weekly_new",R.drawable.ic_pinme_v);
        skuIcons.put("pinned_at_top_list_monthly_new",R.drawable.ic_pinme_v);

        skuIcons.put("create_weekly_group",R.drawable.room_icon);
        skuIcons.put("create_monthly_group",R.drawable.room_icon);

    }

    public final ChatRepository chatRepository;
    public MakePurchaseViewModel(@NonNull ChatRepository chatRepository){
        this.chatRepository=chatRepository;

    }

    /** String resource ids of the purchase confirmations. */
    public LiveData<Integer> getMessage() {
        // Returns the repository's own LiveData field, so observers through any
        // MakePurchaseViewModel share one event stream.
        return chatRepository.messageEvent;
    }

    /** Re-queries the purchases when the screen resumes. */
    public DefaultLifecycleObserver getLifecycleObserver() {
        // The billing object itself is the observer; the caller must add it to a lifecycle before
        // it reacts.
        return chatRepository.billing;
    }

    /**
     * Per-product bundle for one row: three LiveData derived from the same product details source,
     * plus the product's icon.
     */
    public static class SkuDetails {
        public final MediatorLiveData  title;
        public final MediatorLiveData price;
        public final MediatorLiveData status;
        public final String sku;
        public final int iconRes;
        public SkuDetails(String sku, ChatRepository chatRepository) {
            this.sku = sku;
            // All three mappings share one source and differ only in the SkuStateMapper argument,
            // so they change together whenever that product's entry changes; as with any
            // Transformations.map result, a value is computed only while the mapped LiveData has
            // an active observer. The casts rely on Transformations.map returning a
            // MediatorLiveData.
            title = (MediatorLiveData) Transformations.map((LiveData) chatRepository.billing.productDetailsMap.get(sku), new SkuStateMapper(3));
            price = (MediatorLiveData) Transformations.map((LiveData) chatRepository.billing.productDetailsMap.get(sku), new SkuStateMapper(2));
            status = (MediatorLiveData) Transformations.map((LiveData) chatRepository.billing.productDetailsMap.get(sku), new SkuStateMapper(1));
            // A product id missing from skuIcons makes get return null, and unboxing that into the
            // int field throws NullPointerException.
            iconRes = skuIcons.get(sku);

        }
    }
    public static class MakePurchaseViewModelFactory  implements ViewModelProvider.Factory{
        public final ChatRepository chatRepository;
        public MakePurchaseViewModelFactory(@NonNull ChatRepository chatRepository){
            this.chatRepository=chatRepository;
        }
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {


            // Accepts MakePurchaseViewModel or a supertype; any other class throws
            // IllegalArgumentException.
            if(modelClass.isAssignableFrom(MakePurchaseViewModel.class)){
                MakePurchaseViewModel viewModel= new MakePurchaseViewModel(chatRepository);
                return (T) viewModel;

            }
            throw  new IllegalArgumentException("Unknown ViewModel class");
        }
    }

}
