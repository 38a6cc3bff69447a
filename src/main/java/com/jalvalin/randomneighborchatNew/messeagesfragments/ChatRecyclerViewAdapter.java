/*
 * Displays a chat room's messages in a RecyclerView, choosing one of several left- or
 * right-aligned row layouts from each message's type field. getItemViewType hands that type to
 * onCreateViewHolder, which inflates the matching data-binding layout and wraps it in a holder;
 * onBindViewHolder casts the holder back, binds the message and attaches click or long-click
 * listeners to some row kinds. Long presses go through MessageLongClickListener to
 * showContextMenu, whose reply, copy and delete choices call the host's OnItemActionListener. The
 * list is replaced as a whole through updateItems, which diffs it against the current rows, or
 * shrunk one row at a time by removeMessage.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.MyDiffUtilCallBackOnLine;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.NativeTemplateStyle;
import com.jalvalin.randomneighborchatNew.admob.TemplateView;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListEmoRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListImageRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemLeftAlignedRoomAudBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedReplyBinding;
import com.jalvalin.randomneighborchatNew.databinding.ChatListItemRightAlignedRoomAudBinding;
import com.jalvalin.randomneighborchatNew.myconfigs.SettingsActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Current rows in display order; every adapter method reads positions from this list. Being
     * copy-on-write, a reader iterating it sees a fixed snapshot while updateItems or
     * removeMessage swap in a new backing array.
     */
    public final CopyOnWriteArrayList<MessageItemRoom> items = new CopyOnWriteArrayList<>();


    /**
     * View-type codes compared directly with MessageItemRoom.type, with separate layouts for each
     * left/right pair. Codes with no case in onCreateViewHolder, such as 8 or 9, get a blank
     * holder there and no binding.
     */
    private static final int TYPE_TEXT_MESSAGE_LEFT = 0;
    private static final int TYPE_TEXT_MESSAGE_RIGHT = 1;
    private static final int TYPE_IMAGE_MESSAGE_LEFT = 2;
    private static final int TYPE_IMAGE_MESSAGE_RIGHT = 3;

    private static final int TYPE_AUDIO_MESSAGE_LEFT = 4;
    private static final int TYPE_AUDIO_MESSAGE_RIGHT = 5;
    private static final int TYPE_EMO_MESSAGE_LEFT = 6;
    private static final int TYPE_EMO_MESSAGE_RIGHT = 7;
    private static final int TYPE_TEXT_MESSAGE_REFERENCE_LEFT = 10;
    private static final int TYPE_TEXT_MESSAGE_REFERENCE_RIGHT = 11;
    /**
     * The constructor deletes stored rows with this type from the room message provider, and
     * onBindViewHolder has no case for it, so an ad row keeps its layout exactly as inflated.
     */
    private static final int TYPE_NATIVE_AD = 12;

    /**
     * Context given to the constructor; onCreateViewHolder inflates every row with it rather than
     * with the parent's context.
     */
    public final Context context;

    /**
     * Static, so one formatter is shared by all adapters and is also read by
     * MessageLongClickListener.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        DateFormat.getDateInstance();
        DateFormat.getTimeInstance();
    }

    /**
     * Stored for callers; OnItemLongClickListener declares no methods, so long presses are handled
     * through MessageLongClickListener and showContextMenu.
     */
    public final OnItemLongClickListener longClickListener;

    /**
     * Receives the outcome of row taps and context menu choices; it must be non-null before any
     * row is tapped or menu item chosen, since both call it without a check.
     */
    public final OnItemActionListener actionListener;


    /**
     * Copies the given messages into this adapter's own list, so later changes to the caller's
     * list are not seen here; the message objects themselves are shared.
     */
    public ChatRecyclerViewAdapter(Context applicationContext, CopyOnWriteArrayList<MessageItemRoom> items, Boolean isSameUser, OnItemLongClickListener longClickListener, OnItemActionListener actionListener) {
        this.context = applicationContext;

        this.longClickListener = longClickListener;
        this.actionListener = actionListener;

        this.items.addAll(items);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Switching the shared static formatter to UTC affects every user of dateFormat, including
        // code that read it before this adapter was built.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Remove stored native ad rows
        context.getContentResolver().delete(DataProvider.roomMessagesUri, "type = " + TYPE_NATIVE_AD + " ", null);


        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();

        context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showAvatarInLongClick = sharedPreferences.getBoolean("checkbox_showavatar_inmsgfragment", true);
    }


    /**
     * Computes the diff while items still holds the old rows: the callback is given the live items
     * list, so clearing it first would make the diff compare against an empty list. The insert,
     * remove, move and change events are dispatched only after the swap, so RecyclerView applies
     * them to the new contents.
     */
    public void updateItems(@NonNull CopyOnWriteArrayList<MessageItemRoom> newItems) {
        MyDiffUtilCallBackOnLine callback = new MyDiffUtilCallBackOnLine(newItems, items);
        DiffUtil.DiffResult diffUtilResult = DiffUtil.calculateDiff(callback);
        items.clear();
        items.addAll(newItems);
        diffUtilResult.dispatchUpdatesTo(this);
    }



    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions yield -1, which matches no case in onCreateViewHolder; in range,
        // the message's own type field is returned unchanged, so stored type codes must equal the
        // constants above.
        if (position >= 0 && position < items.size()) {

            return items.get(position).type;

        } else {
            return -1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder casts below rely on onCreateViewHolder having built the matching holder class
        // for the same type; a type with no case here, including TYPE_NATIVE_AD, is left unbound.
        if (items != null && position >= 0 && position < items.size()) {
            final MessageItemRoom currentItem = items.get(position);

            switch (currentItem.type) {

                case TYPE_TEXT_MESSAGE_LEFT: {
                    ChatListItemLeftAlignedBinding binding = ((ChatViewHolderLeft) holder).binding;

                    binding.setMessageInfo(currentItem);
                    // Left-aligned text rows get both a long press, which opens the context menu,
                    // and a tap, which is forwarded to onItemClicked.
                    holder.itemView.setOnLongClickListener(new MessageLongClickListener(this, position, currentItem, TYPE_TEXT_MESSAGE_LEFT));
                    holder.itemView.setOnClickListener(new MessageClickListener(this, position, currentItem, TYPE_TEXT_MESSAGE_LEFT));
                    break;
                }
                case TYPE_TEXT_MESSAGE_RIGHT: {
                    ChatListItemRightAlignedBinding binding = ((ChatViewHolderRight) holder).binding;
                    binding.setMessageInfo(currentItem);
                    // Right-aligned text rows get only the long-press menu; no tap listener is
                    // set.
                    holder.itemView.setOnLongClickListener(new MessageLongClickListener(this, position, currentItem, TYPE_TEXT_MESSAGE_RIGHT));
                    break;
                }
                case TYPE_EMO_MESSAGE_LEFT: {
                    ChatListEmoLeftAlignedBinding binding = ((ChatViewHolderEmoLeft) holder).binding;
                    // Copies the image path into description before binding, so the binding
                    // receives the path in that field; this overwrites the item's own description.
                    currentItem.description = currentItem.imagePath;
                    binding.setMessageInfo(currentItem);
                    // Only left-aligned emo rows react to taps; the listener forwards to
                    // onItemClicked whatever type number it carries.
                    holder.itemView.setOnClickListener(new MessageClickListener(this, position, currentItem, 1));
                    break;
                }
                case TYPE_EMO_MESSAGE_RIGHT: {
                    ChatListEmoRightAlignedBinding binding = ((ChatViewHolderEmoRight) holder).binding;
                    currentItem.description = currentItem.imagePath;
                    binding.setMessageInfo(currentItem);
                    break;
                }
                case TYPE_IMAGE_MESSAGE_LEFT: {
                    ChatListImageLeftAlignedBinding binding = ((ChatViewHolderImageLeft) holder).binding;
                    // Stores this row's image view and progress bar on the item, so code holding
                    // the item can reach the views currently showing it.
                    currentItem.imageView = binding.imageView;
                    currentItem.progressBar = binding.progressBar;
                    binding.setMessageInfo(currentItem);
                    break;
                }
                case TYPE_IMAGE_MESSAGE_RIGHT: {
                    ChatListImageRightAlignedBinding binding = ((ChatViewHolderImageRight) holder).binding;
                    binding.setMessageInfo(currentItem);
                    break;
                }
                case TYPE_AUDIO_MESSAGE_LEFT: {
                    ChatListItemLeftAlignedRoomAudBinding binding = ((ChatViewHolderAudioLeft) holder).binding;
                    binding.setMessageInfo(currentItem);
                    break;
                }
                case TYPE_AUDIO_MESSAGE_RIGHT: {
                    ChatListItemRightAlignedRoomAudBinding binding = ((ChatViewHolderAudioRight) holder).binding;
                    binding.setMessageInfo(currentItem);
                    break;
                }
                case TYPE_TEXT_MESSAGE_REFERENCE_LEFT: {
                    ChatListItemLeftAlignedReplyBinding binding = ((ChatViewHolderReplyLeft) holder).binding;
                    currentItem.country = currentItem.country;
                    currentItem.title = currentItem.title;
                    binding.setMessageInfo(currentItem);
                    // Left reference rows get both listeners; the numbers passed here only pick a
                    // branch inside the listeners, and every branch there does the same thing.
                    holder.itemView.setOnLongClickListener(new MessageLongClickListener(this, position, currentItem, 2));
                    holder.itemView.setOnClickListener(new MessageClickListener(this, position, currentItem, 2));
                    break;
                }
                case TYPE_TEXT_MESSAGE_REFERENCE_RIGHT: {
                    ChatListItemRightAlignedReplyBinding binding = ((ChatViewHolderReplyRight) holder).binding;
                    currentItem.country = currentItem.country;
                    currentItem.title = currentItem.title;
                    binding.setMessageInfo(currentItem);
                    // Right reference rows get the long-press menu only.
                    holder.itemView.setOnLongClickListener(new MessageLongClickListener(this, position, currentItem, 3));

                    break;
                }
            }
        }


    }


    /**
     * Removes only the first row whose messageId equals the given id, found by a linear scan, and
     * reports that one position to RecyclerView. For ids [a, b, c] and "b", index becomes 1 and
     * the rows after it shift up; an id not present leaves the list and the view untouched.
     */
    public void removeMessage(String messageId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).messageId.equals(messageId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }


    /**
     * Callbacks the host supplies: onItemSelected receives the message chosen for copying,
     * onItemRemoved the id of a message deleted from the list, onItemUpdated the reply choice's
     * two strings, and onItemClicked a tapped row's message.
     */
    public interface OnItemActionListener {
        void onItemSelected(MessageItemRoom message);

        void onItemRemoved(String messageId);

        void onItemUpdated(String messageId, String text);

        void onItemClicked(MessageItemRoom currentItem);
    }

    /**
     * Wraps a TemplateView as the row's whole view and keeps no binding.
     */
    public static class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        public ViewHolderNativeAd(@NonNull TemplateView itemView) {
            super(itemView);
        }

    }


    /**
     * Keeps the generated binding so onBindViewHolder can call setMessageInfo on it, while the
     * binding's root becomes the row view. The other message holders below follow the same pattern
     * with their own layouts.
     */
    public static class ChatViewHolderLeft extends RecyclerView.ViewHolder {

        public final ChatListItemLeftAlignedBinding binding;

        public ChatViewHolderLeft(@NonNull ChatListItemLeftAlignedBinding itemView) {

            super(itemView.getRoot());
            this.binding = itemView;

        }

    }

    public static class ChatViewHolderRight extends RecyclerView.ViewHolder {
        public final ChatListItemRightAlignedBinding binding;

        public ChatViewHolderRight(@NonNull ChatListItemRightAlignedBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;

        }

    }

    public static class ChatViewHolderImageLeft extends RecyclerView.ViewHolder {
        public final ChatListImageLeftAlignedBinding binding;

        public ChatViewHolderImageLeft(@NonNull ChatListImageLeftAlignedBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderImageRight extends RecyclerView.ViewHolder {
        public final ChatListImageRightAlignedBinding binding;

        public ChatViewHolderImageRight(@NonNull ChatListImageRightAlignedBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderAudioLeft extends RecyclerView.ViewHolder {
        public final ChatListItemLeftAlignedRoomAudBinding binding;

        public ChatViewHolderAudioLeft(@NonNull ChatListItemLeftAlignedRoomAudBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderAudioRight extends RecyclerView.ViewHolder {
        public final ChatListItemRightAlignedRoomAudBinding binding;

        public ChatViewHolderAudioRight(@NonNull ChatListItemRightAlignedRoomAudBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderEmoLeft extends RecyclerView.ViewHolder {
        public final ChatListEmoLeftAlignedBinding binding;

        public ChatViewHolderEmoLeft(@NonNull ChatListEmoLeftAlignedBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderEmoRight extends RecyclerView.ViewHolder {
        public final ChatListEmoRightAlignedBinding binding;

        public ChatViewHolderEmoRight(@NonNull ChatListEmoRightAlignedBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    public static class ChatViewHolderReplyLeft extends RecyclerView.ViewHolder {
        public final ChatListItemLeftAlignedReplyBinding binding;

        public ChatViewHolderReplyLeft(@NonNull ChatListItemLeftAlignedReplyBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }


    public static class ChatViewHolderReplyRight extends RecyclerView.ViewHolder {
        public final ChatListItemRightAlignedReplyBinding binding;

        public ChatViewHolderReplyRight(@NonNull ChatListItemRightAlignedReplyBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;

        }

    }

    /**
     * Ad rows keep the view with id ad_view_medium from the inflated layout; findViewById returns
     * null if that layout lacks it.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public final View adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adView = itemView.findViewById(R.id.ad_view_medium);
        }


    }

    /**
     * Maps each view type to its layout. Every layout is inflated with attachToParent false
     * because RecyclerView attaches the row itself, while the parent still supplies layout
     * parameters.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {

            case TYPE_TEXT_MESSAGE_LEFT: {
                ChatListItemLeftAlignedBinding binding = ChatListItemLeftAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderLeft(binding);

            }
            case TYPE_AUDIO_MESSAGE_LEFT: {
                ChatListItemLeftAlignedRoomAudBinding binding = ChatListItemLeftAlignedRoomAudBinding.inflate(inflater, parent, false);

                return new ChatViewHolderAudioLeft(binding);

            }
            case TYPE_AUDIO_MESSAGE_RIGHT: {
                ChatListItemRightAlignedRoomAudBinding binding = ChatListItemRightAlignedRoomAudBinding.inflate(inflater, parent, false);

                return new ChatViewHolderAudioRight(binding);

            }
            case TYPE_IMAGE_MESSAGE_LEFT: {
                ChatListImageLeftAlignedBinding binding = ChatListImageLeftAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderImageLeft(binding);

            }
            case TYPE_IMAGE_MESSAGE_RIGHT: {
                ChatListImageRightAlignedBinding binding = ChatListImageRightAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderImageRight(binding);

            }
            case TYPE_EMO_MESSAGE_LEFT: {
                ChatListEmoLeftAlignedBinding binding = ChatListEmoLeftAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderEmoLeft(binding);

            }
            case TYPE_EMO_MESSAGE_RIGHT: {
                ChatListEmoRightAlignedBinding binding = ChatListEmoRightAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderEmoRight(binding);

            }
            case TYPE_TEXT_MESSAGE_RIGHT: {
                ChatListItemRightAlignedBinding binding = ChatListItemRightAlignedBinding.inflate(inflater, parent, false);

                return new ChatViewHolderRight(binding);

            }
            case TYPE_NATIVE_AD: {

                // Ad rows use a plainly inflated layout rather than a binding class.
                View adView = inflater.inflate(R.layout.unified_ad_medium, parent, false);

                return new NativeAdViewHolder(adView);

            }
            case TYPE_TEXT_MESSAGE_REFERENCE_LEFT: {
                ChatListItemLeftAlignedReplyBinding binding = ChatListItemLeftAlignedReplyBinding.inflate(inflater, parent, false);

                return new ChatViewHolderReplyLeft(binding);
            }
            case TYPE_TEXT_MESSAGE_REFERENCE_RIGHT: {
                ChatListItemRightAlignedReplyBinding binding = ChatListItemRightAlignedReplyBinding.inflate(inflater, parent, false);

                return new ChatViewHolderReplyRight(binding);
            }
            // Unknown types, including -1 from getItemViewType, get an empty holder.
            default: {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }
        }

    }

    /**
     * Pops up the reply, copy and delete menu anchored on the pressed row. Each choice acts on the
     * item passed in, and deletion looks the row up again by its messageId.
     */
    public void showContextMenu(View view, final int position, final MessageItemRoom item) {
        // Create the PopupMenu
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.room_reply_context_menu, popupMenu.getMenu());

        // Handle menu item clicks
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int itemId = menuItem.getItemId();

            if (itemId == R.id.menuReply) {
                // Enters the host's reply mode with the message text and its sender's name.
                actionListener.onItemUpdated(item.getMessage(), item.getNickName());
                return true;
            } else if (itemId == R.id.menuItemCopy) {
                // Copy hands the whole message to the host; this adapter does not touch the
                // clipboard.
                actionListener.onItemSelected(item);
                return true;
            } else if (itemId == R.id.menuItemDelete) {
                // Handle delete action here
                removeMessage(item.messageId);
                // The list is updated first and the host is told afterwards, so by the time
                // onItemRemoved runs the row is already gone from this adapter.
                actionListener.onItemRemoved(item.messageId);
                return true;
            }else {
                // Returning false leaves unknown menu ids unhandled so they can reach other
                // handlers.
                return false;
            }
        });

        // Show the PopupMenu
        popupMenu.show();
    }
}
