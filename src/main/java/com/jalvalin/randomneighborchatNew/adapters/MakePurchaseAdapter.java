/*
 * Rows of the purchase list, kept as the given list by reference, so changes to that list need a
 * notify call. Type 0 rows are plain TextViews showing the item's text. For other rows the text is
 * taken as a SKU id, and each bind builds a fresh SkuDetails for it from the view model's
 * chatRepository. The row's icon, title and price come from that SkuDetails. Title and price are
 * LiveData observed with the fragment's view lifecycle owner, so updates stop once the view is
 * destroyed. The buy button passes the SKU to the billing client's launchPurchaseFlow.
 */
package com.jalvalin.randomneighborchatNew.adapters;

import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.MakePurchaseFragment;
import com.jalvalin.randomneighborchatNew.MakePurchaseObserver;
import com.jalvalin.randomneighborchatNew.MakePurchaseViewModel;
import com.jalvalin.randomneighborchatNew.R;

import java.util.ArrayList;

/**
 * Rows of the purchase screen: type 0 is a section title, type 1 a product with its icon, the
 * title and price that the billing client gives, and a button that starts the billing flow.
 */
public class MakePurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller rather than copied.
     */
    public final ArrayList<Item> items;
    public final MakePurchaseViewModel viewModel;
    public final MakePurchaseFragment fragment;

    public static class Item {
        public final CharSequence text;
        /**
         * 0 makes a heading; any other value is built and bound as a SKU row.
         */
        public final int type;

        public Item(CharSequence text, int type) {
            this.text = text;
            this.type = type;
        }
    }

    public static class SkuHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView price;
        public final Button buy;

        public SkuHolder(LinearLayout row) {
            super(row);
            icon = new ImageView(row.getContext());
            title = new TextView(row.getContext());
            price = new TextView(row.getContext());
            // Lets links inside the price text be tapped.
            price.setMovementMethod(LinkMovementMethod.getInstance());
            buy = new Button(row.getContext());
            buy.setText(R.string.buy_Prompt_continue);
            row.addView(icon);
            // A width of 0 with weight 1 makes the title take the space left over, pushing the
            // price and the button to the end of the row.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(price);
            row.addView(buy);
        }
    }

    public MakePurchaseAdapter(ArrayList<Item> items, MakePurchaseViewModel viewModel, MakePurchaseFragment fragment) {
        this.items = items;
        this.viewModel = viewModel;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SkuHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (item.type == 0) {
            ((TextView) holder.itemView).setText(item.text);
            return;
        }
        SkuHolder row = (SkuHolder) holder;
        String sku = item.text.toString();
        // A new details object is made on every bind, so the observers below are attached to the
        // current SKU's data.
        MakePurchaseViewModel.SkuDetails details = new MakePurchaseViewModel.SkuDetails(sku, viewModel.chatRepository);
        // Binding must happen while the fragment's view exists, because getViewLifecycleOwner
        // throws otherwise.
        LifecycleOwner owner = fragment.getViewLifecycleOwner();
        row.icon.setImageResource(details.iconRes);
        details.title.observe(owner, title -> row.title.setText((CharSequence) title));
        // The price text is made from the price and the details, with a link for subscriptions.
        MediatorLiveData<Object> priceText = new MediatorLiveData<>();
        // Both sources feed one MediatorLiveData: mode 0 reacts to a price change and mode 1 to a
        // status change, and each gets both LiveData so it can rebuild the text from either.
        priceText.addSource(details.price, new MakePurchaseObserver(fragment, priceText, details.price, details.status, sku, 0));
        priceText.addSource(details.status, new MakePurchaseObserver(fragment, priceText, details.price, details.status, sku, 1));
        // A MediatorLiveData listens to its sources only while it has an active observer, so this
        // observe call is what starts the price updates.
        priceText.observe(owner, text -> row.price.setText((CharSequence) text));
        // requireActivity is called at tap time, so the flow is launched from the fragment's
        // current activity.
        row.buy.setOnClickListener(v -> viewModel.chatRepository.billing.launchPurchaseFlow(fragment.requireActivity(), sku));
    }
}
