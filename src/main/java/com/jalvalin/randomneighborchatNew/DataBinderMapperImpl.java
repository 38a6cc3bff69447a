/*
 * Builds the generated binding object for an inflated layout and answers the two reverse lookups
 * that data binding asks of a mapper. getDataBinder switches on the layout id, checks that the
 * root view's tag is the exact string for that layout, and constructs the matching *BindingImpl on
 * that view. It throws when the tag is absent or belongs to another layout. getLayoutId maps a tag
 * string back to its layout id through LAYOUT_IDS, and convertBrIdToString maps a variable id to
 * its name through BR_NAMES. Both tables are static, filled once when the class loads and only
 * read afterwards, so every instance shares them.
 */
package com.jalvalin.randomneighborchatNew;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.databinding.*;

import java.util.HashMap;

/**
 * The app's mapper from layout ids to their bindings, as the data-binding compiler would generate
 * it; androidx.databinding.DataBinderMapperImpl hands every layout here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a tag string to its layout resource id and is read only by getLayoutId. Each key is the
     * same literal that getDataBinder compares against for that layout, so adding or renaming a
     * layout means changing the entry here and the case below together. A key present here without
     * a case still resolves to an id, but getDataBinder would then return null for that id.
     */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();
    /**
     * Maps a variable id to its variable name and is read only by convertBrIdToString. SparseArray
     * keys on plain ints, so a lookup needs no boxing, and an id with no entry gives null rather
     * than an exception.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // Every key follows one pattern: "layout/" plus the resource name plus "_0". For example,
        // activity_chat_activity becomes "layout/activity_chat_activity_0". A root carrying any
        // other tag is neither found here nor accepted by getDataBinder.
        LAYOUT_IDS.put("layout/activity_chat_activity_0", R.layout.activity_chat_activity);
        LAYOUT_IDS.put("layout/activity_comments_0", R.layout.activity_comments);
        LAYOUT_IDS.put("layout/activity_create_post_0", R.layout.activity_create_post);
        LAYOUT_IDS.put("layout/activity_create_room_0", R.layout.activity_create_room);
        LAYOUT_IDS.put("layout/activity_facebook_page_0", R.layout.activity_facebook_page);
        LAYOUT_IDS.put("layout/activity_facebook_tools_0", R.layout.activity_facebook_tools);
        // Keys must stay unique, because HashMap replaces the value for an equal key, so putting
        // the same tag twice would keep only the later id.
        LAYOUT_IDS.put("layout/activity_main_0", R.layout.activity_main);
        LAYOUT_IDS.put("layout/activity_main_activity2_0", R.layout.activity_main_activity2);
        LAYOUT_IDS.put("layout/activity_post_new_0", R.layout.activity_post_new);
        LAYOUT_IDS.put("layout/activity_profile_picture_manager_0", R.layout.activity_profile_picture_manager);
        LAYOUT_IDS.put("layout/activity_room_0", R.layout.activity_room);
        LAYOUT_IDS.put("layout/activity_room_user_0", R.layout.activity_room_user);
        // The chat row layouts come as separate left and right files, each with its own id, tag
        // and binding class. None shares an entry, so a new variant needs its own line here and
        // its own case in getDataBinder.
        LAYOUT_IDS.put("layout/chat_list_audio_left_aligned_org_0", R.layout.chat_list_audio_left_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_audio_right_aligned_org_0", R.layout.chat_list_audio_right_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_emo_left_aligned_0", R.layout.chat_list_emo_left_aligned);
        LAYOUT_IDS.put("layout/chat_list_emo_left_aligned_org_0", R.layout.chat_list_emo_left_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_emo_right_aligned_0", R.layout.chat_list_emo_right_aligned);
        LAYOUT_IDS.put("layout/chat_list_emo_right_aligned_org_0", R.layout.chat_list_emo_right_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_image_left_aligned_0", R.layout.chat_list_image_left_aligned);
        LAYOUT_IDS.put("layout/chat_list_image_left_aligned_org_0", R.layout.chat_list_image_left_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_image_right_aligned_0", R.layout.chat_list_image_right_aligned);
        LAYOUT_IDS.put("layout/chat_list_image_right_aligned_org_0", R.layout.chat_list_image_right_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_item_left_aligned_0", R.layout.chat_list_item_left_aligned);
        LAYOUT_IDS.put("layout/chat_list_item_left_aligned_org_0", R.layout.chat_list_item_left_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_item_left_aligned_org_reply_0", R.layout.chat_list_item_left_aligned_org_reply);
        LAYOUT_IDS.put("layout/chat_list_item_left_aligned_reply_0", R.layout.chat_list_item_left_aligned_reply);
        LAYOUT_IDS.put("layout/chat_list_item_left_aligned_room_aud_0", R.layout.chat_list_item_left_aligned_room_aud);
        LAYOUT_IDS.put("layout/chat_list_item_right_aligned_0", R.layout.chat_list_item_right_aligned);
        LAYOUT_IDS.put("layout/chat_list_item_right_aligned_org_0", R.layout.chat_list_item_right_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_item_right_aligned_org_reply_0", R.layout.chat_list_item_right_aligned_org_reply);
        LAYOUT_IDS.put("layout/chat_list_item_right_aligned_reply_0", R.layout.chat_list_item_right_aligned_reply);
        LAYOUT_IDS.put("layout/chat_list_item_right_aligned_room_aud_0", R.layout.chat_list_item_right_aligned_room_aud);
        LAYOUT_IDS.put("layout/chat_list_video_left_aligned_org_0", R.layout.chat_list_video_left_aligned_org);
        LAYOUT_IDS.put("layout/chat_list_video_right_aligned_org_0", R.layout.chat_list_video_right_aligned_org);
        LAYOUT_IDS.put("layout/favorite_chat_list_fragment_0", R.layout.favorite_chat_list_fragment);
        LAYOUT_IDS.put("layout/fragment_main_chat_list_0", R.layout.fragment_main_chat_list);
        LAYOUT_IDS.put("layout/fragment_make_purchase_0", R.layout.fragment_make_purchase);
        LAYOUT_IDS.put("layout/fragment_mediashare_list_mod_0", R.layout.fragment_mediashare_list_mod);
        LAYOUT_IDS.put("layout/fragment_rooms_list_0", R.layout.fragment_rooms_list);
        LAYOUT_IDS.put("layout/fragment_rooms_list_users_0", R.layout.fragment_rooms_list_users);
        LAYOUT_IDS.put("layout/history_contacts_fragment_0", R.layout.history_contacts_fragment);
        // activity_purchase sits among the fragment layouts rather than with the other activity_
        // names. HashMap lookups do not depend on insertion order, and the switch lists it in the
        // same place, so its position has no effect.
        LAYOUT_IDS.put("layout/activity_purchase_0", R.layout.activity_purchase);
        LAYOUT_IDS.put("layout/layout_avatar_0", R.layout.layout_avatar);
        // This is the last layout entry. The static block completes before any method of the class
        // can run, so getLayoutId always sees the full table.
        LAYOUT_IDS.put("layout/new_messages_fragment_0", R.layout.new_messages_fragment);
        // Ids 0, 1, 2, 5, 6, 7, 11, 12 and 13 have names. Ids 3, 4, 8, 9 and 10 have none, so
        // convertBrIdToString returns null for them, as it does for any negative id or any id
        // above 13.
        BR_NAMES.put(0, "_all");
        BR_NAMES.put(1, "activity");
        BR_NAMES.put(2, "data");
        BR_NAMES.put(5, "fbtools");
        BR_NAMES.put(6, "fragment");
        BR_NAMES.put(7, "mainact");
        BR_NAMES.put(11, "messageInfo");
        BR_NAMES.put(12, "postViewModel");
        BR_NAMES.put(13, "viewModel");
    }

    /**
     * Resolves a binding in two steps: the layout id picks the case, then the root view's tag must
     * equal that layout's literal before the binding is constructed on the view with the given
     * component. Each call builds a new binding object, and nothing is cached here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // The null check runs before the switch, so an untagged view throws even when layoutId is
        // one this mapper does not know, instead of reaching the final return null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Java requires constant expressions as case labels, so this switch compiles only while
        // the R.layout fields are compile-time constants. Each of the 44 LAYOUT_IDS entries has
        // exactly one case here, listed in the same order.
        switch (layoutId) {
            case R.layout.activity_chat_activity:
                // The literal is the receiver of equals, so a tag that is not a String, such as an
                // Integer, simply compares false and reaches the throw instead of failing with a
                // ClassCastException.
                if ("layout/activity_chat_activity_0".equals(tag)) {
                    return new ActivityChatActivityBindingImpl(component, view);
                }
                // This is reached when the id and tag disagree, for example layoutId
                // R.layout.activity_chat_activity with a root tagged "layout/activity_comments_0".
                // The message names the expected layout and prints the tag received, and no
                // binding is built over another layout's view tree.
                throw new IllegalArgumentException("The tag for activity_chat_activity is invalid. Received: " + tag);
            case R.layout.activity_comments:
                if ("layout/activity_comments_0".equals(tag)) {
                    return new ActivityCommentsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_comments is invalid. Received: " + tag);
            case R.layout.activity_create_post:
                if ("layout/activity_create_post_0".equals(tag)) {
                    return new ActivityCreatePostBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_post is invalid. Received: " + tag);
            case R.layout.activity_create_room:
                if ("layout/activity_create_room_0".equals(tag)) {
                    return new ActivityCreateRoomBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_room is invalid. Received: " + tag);
            case R.layout.activity_facebook_page:
                if ("layout/activity_facebook_page_0".equals(tag)) {
                    return new ActivityFacebookPageBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_facebook_page is invalid. Received: " + tag);
            case R.layout.activity_facebook_tools:
                if ("layout/activity_facebook_tools_0".equals(tag)) {
                    return new ActivityFacebookToolsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_facebook_tools is invalid. Received: " + tag);
            case R.layout.activity_main:
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case R.layout.activity_main_activity2:
                if ("layout/activity_main_activity2_0".equals(tag)) {
                    return new ActivityMainActivity2BindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main_activity2 is invalid. Received: " + tag);
            case R.layout.activity_post_new:
                if ("layout/activity_post_new_0".equals(tag)) {
                    return new ActivityPostNewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_post_new is invalid. Received: " + tag);
            case R.layout.activity_profile_picture_manager:
                if ("layout/activity_profile_picture_manager_0".equals(tag)) {
                    return new ActivityProfilePictureManagerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile_picture_manager is invalid. Received: " + tag);
            case R.layout.activity_room:
                if ("layout/activity_room_0".equals(tag)) {
                    return new ActivityRoomBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_room is invalid. Received: " + tag);
            case R.layout.activity_room_user:
                if ("layout/activity_room_user_0".equals(tag)) {
                    return new ActivityRoomUserBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_room_user is invalid. Received: " + tag);
            // The chat list layouts start here. Their tags differ only in the side and suffix
            // parts of the name, so a left-aligned root passed with the matching right-aligned
            // layout's id fails the check and throws.
            case R.layout.chat_list_audio_left_aligned_org:
                if ("layout/chat_list_audio_left_aligned_org_0".equals(tag)) {
                    return new ChatListAudioLeftAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_audio_left_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_audio_right_aligned_org:
                if ("layout/chat_list_audio_right_aligned_org_0".equals(tag)) {
                    return new ChatListAudioRightAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_audio_right_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_emo_left_aligned:
                if ("layout/chat_list_emo_left_aligned_0".equals(tag)) {
                    return new ChatListEmoLeftAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_emo_left_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_emo_left_aligned_org:
                if ("layout/chat_list_emo_left_aligned_org_0".equals(tag)) {
                    return new ChatListEmoLeftAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_emo_left_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_emo_right_aligned:
                if ("layout/chat_list_emo_right_aligned_0".equals(tag)) {
                    return new ChatListEmoRightAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_emo_right_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_emo_right_aligned_org:
                if ("layout/chat_list_emo_right_aligned_org_0".equals(tag)) {
                    return new ChatListEmoRightAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_emo_right_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_image_left_aligned:
                if ("layout/chat_list_image_left_aligned_0".equals(tag)) {
                    return new ChatListImageLeftAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_image_left_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_image_left_aligned_org:
                if ("layout/chat_list_image_left_aligned_org_0".equals(tag)) {
                    return new ChatListImageLeftAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_image_left_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_image_right_aligned:
                if ("layout/chat_list_image_right_aligned_0".equals(tag)) {
                    return new ChatListImageRightAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_image_right_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_image_right_aligned_org:
                if ("layout/chat_list_image_right_aligned_org_0".equals(tag)) {
                    return new ChatListImageRightAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_image_right_aligned_org is invalid. Received: " + tag);
            // chat_list_item_left_aligned and chat_list_item_left_aligned_org have different ids
            // and different tags. "layout/chat_list_item_left_aligned_0" is accepted only in this
            // case, and the _org tag only in the next.
            case R.layout.chat_list_item_left_aligned:
                if ("layout/chat_list_item_left_aligned_0".equals(tag)) {
                    return new ChatListItemLeftAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_left_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_item_left_aligned_org:
                if ("layout/chat_list_item_left_aligned_org_0".equals(tag)) {
                    return new ChatListItemLeftAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_left_aligned_org is invalid. Received: " + tag);
            // Matching uses equals on the whole string, so a tag that shares only a prefix with
            // this one is rejected. For example, the _org tag passed with the _org_reply layout id
            // throws.
            case R.layout.chat_list_item_left_aligned_org_reply:
                if ("layout/chat_list_item_left_aligned_org_reply_0".equals(tag)) {
                    return new ChatListItemLeftAlignedOrgReplyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_left_aligned_org_reply is invalid. Received: " + tag);
            case R.layout.chat_list_item_left_aligned_reply:
                if ("layout/chat_list_item_left_aligned_reply_0".equals(tag)) {
                    return new ChatListItemLeftAlignedReplyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_left_aligned_reply is invalid. Received: " + tag);
            case R.layout.chat_list_item_left_aligned_room_aud:
                if ("layout/chat_list_item_left_aligned_room_aud_0".equals(tag)) {
                    return new ChatListItemLeftAlignedRoomAudBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_left_aligned_room_aud is invalid. Received: " + tag);
            case R.layout.chat_list_item_right_aligned:
                if ("layout/chat_list_item_right_aligned_0".equals(tag)) {
                    return new ChatListItemRightAlignedBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_right_aligned is invalid. Received: " + tag);
            case R.layout.chat_list_item_right_aligned_org:
                if ("layout/chat_list_item_right_aligned_org_0".equals(tag)) {
                    return new ChatListItemRightAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_right_aligned_org is invalid. Received: " + tag);
            case R.layout.chat_list_item_right_aligned_org_reply:
                if ("layout/chat_list_item_right_aligned_org_reply_0".equals(tag)) {
                    return new ChatListItemRightAlignedOrgReplyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_right_aligned_org_reply is invalid. Received: " + tag);
            case R.layout.chat_list_item_right_aligned_reply:
                if ("layout/chat_list_item_right_aligned_reply_0".equals(tag)) {
                    return new ChatListItemRightAlignedReplyBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_right_aligned_reply is invalid. Received: " + tag);
            case R.layout.chat_list_item_right_aligned_room_aud:
                if ("layout/chat_list_item_right_aligned_room_aud_0".equals(tag)) {
                    return new ChatListItemRightAlignedRoomAudBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_item_right_aligned_room_aud is invalid. Received: " + tag);
            case R.layout.chat_list_video_left_aligned_org:
                if ("layout/chat_list_video_left_aligned_org_0".equals(tag)) {
                    return new ChatListVideoLeftAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_video_left_aligned_org is invalid. Received: " + tag);
            // Only the _org video layouts have cases, so a tag like
            // "layout/chat_list_video_left_aligned_0" matches no entry, and getLayoutId returns 0
            // for it.
            case R.layout.chat_list_video_right_aligned_org:
                if ("layout/chat_list_video_right_aligned_org_0".equals(tag)) {
                    return new ChatListVideoRightAlignedOrgBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_list_video_right_aligned_org is invalid. Received: " + tag);
            // Fragment layouts go through the same id-and-tag check as activity layouts; the
            // mapper sees only the root view and the ids, not what hosts the view.
            case R.layout.favorite_chat_list_fragment:
                if ("layout/favorite_chat_list_fragment_0".equals(tag)) {
                    return new FavoriteChatListFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for favorite_chat_list_fragment is invalid. Received: " + tag);
            // The tag repeats each resource name exactly, with no normalising, whether the name
            // starts with fragment_ or ends with _fragment.
            case R.layout.fragment_main_chat_list:
                if ("layout/fragment_main_chat_list_0".equals(tag)) {
                    return new FragmentMainChatListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_main_chat_list is invalid. Received: " + tag);
            case R.layout.fragment_make_purchase:
                if ("layout/fragment_make_purchase_0".equals(tag)) {
                    return new FragmentMakePurchaseBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_make_purchase is invalid. Received: " + tag);
            case R.layout.fragment_mediashare_list_mod:
                if ("layout/fragment_mediashare_list_mod_0".equals(tag)) {
                    return new FragmentMediashareListModBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_mediashare_list_mod is invalid. Received: " + tag);
            case R.layout.fragment_rooms_list:
                if ("layout/fragment_rooms_list_0".equals(tag)) {
                    return new FragmentRoomsListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_rooms_list is invalid. Received: " + tag);
            case R.layout.fragment_rooms_list_users:
                if ("layout/fragment_rooms_list_users_0".equals(tag)) {
                    return new FragmentRoomsListUsersBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_rooms_list_users is invalid. Received: " + tag);
            case R.layout.history_contacts_fragment:
                if ("layout/history_contacts_fragment_0".equals(tag)) {
                    return new HistoryContactsFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for history_contacts_fragment is invalid. Received: " + tag);
            // activity_purchase comes after history_contacts_fragment, mirroring its place in
            // LAYOUT_IDS; case order does not change which case runs.
            case R.layout.activity_purchase:
                if ("layout/activity_purchase_0".equals(tag)) {
                    return new ActivityPurchaseBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
            case R.layout.layout_avatar:
                if ("layout/layout_avatar_0".equals(tag)) {
                    return new LayoutAvatarBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_avatar is invalid. Received: " + tag);
            // This is the last case. A layout added to LAYOUT_IDS but not here would fall through
            // to return null even with the right tag.
            case R.layout.new_messages_fragment:
                if ("layout/new_messages_fragment_0".equals(tag)) {
                    return new NewMessagesFragmentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for new_messages_fragment is invalid. Received: " + tag);
        }
        // Reached only for a tagged view whose layoutId matches no case. The method returns null
        // instead of throwing, which MergedDataBinderMapper treats as a layout this mapper does
        // not own.
        return null;
    }

    /**
     * The multi-root form builds no binding from a view array. It returns null for every layout id
     * and ignores both arguments.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverses the tag lookup: "layout/layout_avatar_0" gives R.layout.layout_avatar, while null,
     * an unknown string or a tag without the _0 suffix gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The null tag is screened before get, and the Integer result is checked before unboxing,
        // because unboxing a null Integer would throw NullPointerException for an unknown tag.
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    /**
     * Looks the id up in BR_NAMES: 13 gives "viewModel", 0 gives "_all", and 3 gives null because
     * that id has no entry.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }
}
