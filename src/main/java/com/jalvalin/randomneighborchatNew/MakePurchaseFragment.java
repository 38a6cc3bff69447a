/*
 * Builds the purchase screen. onCreateView inflates the data-bound layout and fills a flat list of
 * rows; onViewCreated then obtains a MakePurchaseViewModel backed by the application's repository
 * and hands the rows, that ViewModel and the fragment to a MakePurchaseAdapter in a vertical
 * RecyclerView. Rows are either section headings or product ids, and applyPriceSpan turns a
 * product's price LiveData value into display text, attaching a management link for subscription
 * products. The binding exists only between onCreateView and onDestroyView.
 */
package com.jalvalin.randomneighborchatNew;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvalin.randomneighborchatNew.adapters.MakePurchaseAdapter;
import com.jalvalin.randomneighborchatNew.databinding.FragmentMakePurchaseBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import java.util.ArrayList;

public class MakePurchaseFragment extends Fragment {
    /**
     * Assigned in onViewCreated; null before that.
     */
    public MakePurchaseViewModel viewModel;
    /**
     * Rows handed to the adapter, in display order; rows built with 0 carry localized section text
     * from getText, rows built with 1 carry a product id string.
     */
    public final ArrayList<MakePurchaseAdapter.Item> items = new ArrayList<>();

    /**
     * Null outside the view lifecycle; read it only between onCreateView and onDestroyView.
     */
    public FragmentMakePurchaseBinding binding ;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view hierarchy, since the fragment can outlive its
        // view.
        binding=null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself; the last null argument means no DataBindingComponent.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_make_purchase, container, false,null);
        // Lets LiveData expressions in the layout observe and refresh while this fragment is
        // active.
        binding.setLifecycleOwner(this);


        // Each section starts with a 0 row followed by its 1 rows; every product id added here is
        // also a key of MakePurchaseViewModel.skuIcons.
        items.add(new MakePurchaseAdapter.Item(getText(R.string.coins), 0));
        items.add(new MakePurchaseAdapter.Item("coins_100", 1));
        items.add(new MakePurchaseAdapter.Item("coins_500", 1));
        items.add(new MakePurchaseAdapter.Item("coins_1000", 1));
        items.add(new MakePurchaseAdapter.Item("coins_5000", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.bulksP), 0));
        items.add(new MakePurchaseAdapter.Item("ten_bulks_v_one", 1));
        items.add(new MakePurchaseAdapter.Item("twenty_bulks_v_one", 1));
        items.add(new MakePurchaseAdapter.Item("thirty_bulks_v_one", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.imageP), 0));
        items.add(new MakePurchaseAdapter.Item("five_private_images", 1));
        items.add(new MakePurchaseAdapter.Item("ten_private_images", 1));
        items.add(new MakePurchaseAdapter.Item("twenty_private_images", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.vidP), 0));
        items.add(new MakePurchaseAdapter.Item("five_private_videos", 1));
        items.add(new MakePurchaseAdapter.Item("ten_private_videos", 1));
        items.add(new MakePurchaseAdapter.Item("twenty_private_videos", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.dailyOfferPrmpt), 0));
        items.add(new MakePurchaseAdapter.Item("daily_offer_one_ww", 1));
        items.add(new MakePurchaseAdapter.Item("daily_offer_two_ww", 1));
        items.add(new MakePurchaseAdapter.Item("daily_offer_three_ww", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.tab_MediaShare), 0));

        items.add(new MakePurchaseAdapter.Item("five_posts_ww", 1));
        items.add(new MakePurchaseAdapter.Item("ten_posts_ww", 1));
        items.add(new MakePurchaseAdapter.Item("fifteen_posts_ww", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.uploadSongsPrmp), 0));
        items.add(new MakePurchaseAdapter.Item("credit_audio_upload", 1));


        items.add(new MakePurchaseAdapter.Item(getText(R.string.audP), 0));
        items.add(new MakePurchaseAdapter.Item("credit_five_roomaudio", 1));
        items.add(new MakePurchaseAdapter.Item("credit_ten_roomaudio", 1));
        items.add(new MakePurchaseAdapter.Item("credit_fifteen_roomaudio", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.roomImagesP), 0));
        items.add(new MakePurchaseAdapter.Item("credit_five_roomimages", 1));
        items.add(new MakePurchaseAdapter.Item("credit_ten_roomimages", 1));
        items.add(new MakePurchaseAdapter.Item("credit_fifteen_roomimages", 1));

        // Two heading rows follow each other here; the products come under the next heading.
        items.add(new MakePurchaseAdapter.Item(getText(R.string.subsciptionsprmpt), 0));


        items.add(new MakePurchaseAdapter.Item(getText(R.string.noAdsServiceTitle), 0));

        items.add(new MakePurchaseAdapter.Item("noads_weekly", 1));
        items.add(new MakePurchaseAdapter.Item("noads_monthly", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.displayCountriesServiceTitle), 0));
        items.add(new MakePurchaseAdapter.Item("display_countries_weekly", 1));
        items.add(new MakePurchaseAdapter.Item("display_countries_monthly", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.notifyServiceTitle), 0));
        items.add(new MakePurchaseAdapter.Item("notify_when_online_weekly", 1));
        items.add(new MakePurchaseAdapter.Item("notify_when_online_monthly", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.searchAllListServiceTitle), 0));
        items.add(new MakePurchaseAdapter.Item("search_in_all_lists_weekly", 1));
        items.add(new MakePurchaseAdapter.Item("search_in_all_lists_monthly", 1));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.hideMeServiceTitle), 0));
        items.add((new MakePurchaseAdapter.Item("hide_me_from_list_weekly", 1)));
        items.add((new MakePurchaseAdapter.Item("hide_me_from_list_monthly", 1)));

        items.add(new MakePurchaseAdapter.Item(getText(R.string.pinMeServiceTitle), 0));
        items.add((new MakePurchaseAdapter.Item("pinned_at_top_list_weekly_new", 1)));
        items.add((new MakePurchaseAdapter.Item("pinned_at_top_list_monthly_new", 1)));


        items.add(new MakePurchaseAdapter.Item(getText(R.string.CreateRoomButton), 0));
        items.add((new MakePurchaseAdapter.Item("create_weekly_group", 1)));
        items.add(new MakePurchaseAdapter.Item("create_monthly_group", 1));


        // Only the view is returned here; the ViewModel and the adapter are attached in
        // onViewCreated, once the root exists.
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application object must be a SocketInstance, or this cast throws ClassCastException;
        // the repository comes from its container.
        MakePurchaseViewModel.MakePurchaseViewModelFactory factory = new MakePurchaseViewModel.MakePurchaseViewModelFactory(((SocketInstance) getActivity().getApplication()).container.repository);

        // Scoped to this fragment: the factory runs only when this owner has no
        // MakePurchaseViewModel yet, otherwise the stored one is returned.
        viewModel = new ViewModelProvider(this, factory).get(MakePurchaseViewModel.class);
        binding.setViewModel(viewModel);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter takes the ViewModel, so it is created only after the provider call above.
        binding.recyclerView.setAdapter(new MakePurchaseAdapter(items, viewModel, this));
    }
    // Subscriptions get a link to their management page in the Play Store
    public void applyPriceSpan(MediatorLiveData title,MediatorLiveData price,MediatorLiveData productDetails, String sku){
        // Both values are cast without checks: price must hold a String and productDetails a
        // Boolean, or a ClassCastException is thrown. If either is still null nothing is written,
        // and title keeps its previous value.
        String priceValue=(String) price.getValue();
        Boolean hasInstance=(Boolean)productDetails.getValue();

        if(priceValue!=null&&hasInstance!=null){
            // Fourteen subscription product ids get the link; every other id, and any product
            // whose flag is false, gets plain text. Example: noads_weekly with the flag true
            // becomes linked text, while coins_100 stays plain.
            if(hasInstance&&(sku.equals("display_countries_weekly")||sku.equals("display_countries_monthly")
                    ||sku.equals("create_weekly_group")||sku.equals("create_monthly_group")
                    ||sku.equals("noads_weekly")||sku.equals("noads_monthly")||sku.equals("pinned_at_top_list_weekly_new")
                    ||sku.equals("pinned_at_top_list_monthly_new")||sku.equals("hide_me_from_list_weekly")||sku.equals("hide_me_from_list_monthly")
                    ||sku.equals("search_in_all_lists_weekly")||sku.equals("search_in_all_lists_monthly")
                    ||sku.equals("notify_when_online_weekly")||sku.equals("notify_when_online_monthly"))) {

                // The link carries the product id and this app's package name as query parameters;
                // getContext needs the fragment to be attached.
                URLSpan set = new URLSpan("https://play.google.com/store/account/subscriptions?sku=" + sku+ "&package=" +getContext().getPackageName());
                SpannableString sstring=new SpannableString(priceValue);
                // The span runs from 0 to the text length and is exclusive at both ends, so text
                // inserted at either edge is not linked.
                sstring.setSpan(set
                        ,0,sstring.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // title receives the formatted price text, not a product name.
                title.setValue(sstring);
            }
            else {
                SpannableString sstring=new SpannableString(priceValue);
                title.setValue(sstring);
            }
        }



    }

}
