/*
 * Keeps its own copy of the list it is given, so later changes to the caller's list show only
 * after updateItems, or its aliases updateList and setItems. The view type is -1 for a NativeAd
 * and the mode for anything else. Every non-ad type gets the same RowHolder, and titleOf and
 * subtitleOf fill its two lines by testing the item's class in turn. An item of an unknown class
 * falls back to String.valueOf for the title and an empty subtitle. Both listeners are optional,
 * and a null listener is skipped.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.models.FavItem;
import com.jalvalin.randomneighborchatNew.models.FriendItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one list adapter of the tabs and the room screens. The mode tells which list it shows
 * (1 users, 3 history, 4 incoming messages, 5 public rooms, 7 user rooms, 10 friends); each row
 * is drawn from the type of its item, and NativeAd items get an ad row. A tap goes to the click
 * listener and a long press builds the row's context menu through the menu listener.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the bound item itself rather than its adapter position.
     */
    public interface ObjectListOnClickItemListener {
        void onItemClick(Object item);
    }

    public interface ObjectListOnCreateContextMenuListener {
        void onCreateContextMenu(ContextMenu menu, Object item);
    }

    /**
     * Only -1 picks the ad layout; every other view type gets a RowHolder, so the mode value does
     * not change the row's layout.
     */
    private static final int TYPE_AD = -1;

    public final Context context;
    /**
     * The adapter's own copy, which callers do not share.
     */
    public final CopyOnWriteArrayList<Object> items = new CopyOnWriteArrayList<>();
    public final int mode;
    public final ObjectListOnClickItemListener clickListener;
    public final ObjectListOnCreateContextMenuListener menuListener;

    public RecyclerViewAdapter(Context context, CopyOnWriteArrayList list, int mode,
                               ObjectListOnClickItemListener clickListener,
                               ObjectListOnCreateContextMenuListener menuListener) {
        this.context = context;
        this.mode = mode;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Replaces the rows with a copy of the given list (null empties the list). */
    public void updateItems(CopyOnWriteArrayList list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateList(CopyOnWriteArrayList list) {
        updateItems(list);
    }

    public void setItems(CopyOnWriteArrayList list) {
        updateItems(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, mode 5 with a RoomList at position 0 and a NativeAd at position 1 gives
        // types 5 and -1.
        return items.get(position) instanceof NativeAd ? TYPE_AD : mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unified_ad_medium, parent, false));
        }
        // Built from the parent's context, so the row takes the host's theme.
        return new RowHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured as final so that the click and menu handlers report the item bound at this
        // moment.
        final Object item = items.get(position);
        // Decided by the holder's class rather than the item's, which matches because
        // onCreateViewHolder chose the holder from the same item test.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            ((UnifiedNativeAdViewHolder) holder).adView.setNativeAd((NativeAd) item);
            return;
        }
        RowHolder row = (RowHolder) holder;
        row.title.setText(titleOf(item));
        row.subtitle.setText(subtitleOf(item));
        // Set again on every bind because holders are recycled and would otherwise report a
        // previous item.
        row.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        });
        // Setting a context menu listener also makes the row long-clickable, so a long press opens
        // the menu without a separate registration.
        row.itemView.setOnCreateContextMenuListener((ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) -> {
            if (menuListener != null) {
                menuListener.onCreateContextMenu(menu, item);
            }
        });
    }

    /**
     * Each branch picks the name field of its type; the order of the tests does not matter because
     * the types are distinct classes.
     */
    private static String titleOf(Object item) {
        if (item instanceof OnLineSubs) {
            return ((OnLineSubs) item).getNickName();
        } else if (item instanceof FavItem) {
            return ((FavItem) item).nickName;
        } else if (item instanceof NewMsgItem) {
            return ((NewMsgItem) item).name;
        } else if (item instanceof RoomList) {
            return ((RoomList) item).roomName;
        } else if (item instanceof RoomListUser) {
            return ((RoomListUser) item).roomName;
        } else if (item instanceof FriendItem) {
            return ((FriendItem) item).nickName;
        }
        return String.valueOf(item);
    }

    private static String subtitleOf(Object item) {
        if (item instanceof OnLineSubs) {
            OnLineSubs o = (OnLineSubs) item;
            return o.getGender() + ", " + o.getAge();
        } else if (item instanceof FavItem) {
            FavItem o = (FavItem) item;
            return o.gender + ", " + o.age;
        } else if (item instanceof NewMsgItem) {
            NewMsgItem o = (NewMsgItem) item;
            // Location comes first, with the timestamp as fallback: count 3 and a null location
            // give "(3) " followed by the timestamp.
            return "(" + o.count + ") " + (o.location != null ? o.location : o.timestamp);
        } else if (item instanceof RoomList) {
            return ((RoomList) item).members;
        } else if (item instanceof RoomListUser) {
            RoomListUser o = (RoomListUser) item;
            return o.roomDesc + " (" + o.members + ")";
        } else if (item instanceof FriendItem) {
            FriendItem o = (FriendItem) item;
            // The status is shown only when it is non-empty; for example "f, 25" without a status
            // and "f, 25 (away)" with one.
            return o.gender + ", " + o.age + (o.status != null && !o.status.isEmpty() ? " (" + o.status + ")" : "");
        }
        // Any other class gets an empty second line.
        return "";
    }

    /** A plain two-line row. */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public RowHolder(Context context) {
            // The row is a LinearLayout built in code, so the cast of itemView below always holds.
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            // RecyclerView.LayoutParams with MATCH_PARENT width let the row span the whole list
            // width.
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 8dp to pixels; at a density of 2.0 this gives 16 px on each side.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            title = new TextView(context);
            // The size is in sp, so the title grows with the user's font setting.
            title.setTextSize(16);
            subtitle = new TextView(context);
            layout.addView(title);
            layout.addView(subtitle);
        }
    }
}
