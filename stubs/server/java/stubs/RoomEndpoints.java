/*
 * Endpoints of the backend stand-in for the chat rooms (public rooms "1", "3", "4" and rooms that
 * users create): entering and leaving (room initials, presence), texts, replies, emoticons, images and
 * audio sent to a room (kept, and pushed to the room's FCM topic "room<id>", which the room screens
 * subscribe to), the member, admin and blocked lists, kicks, blocks and supervisors. Room state is
 * kept here, per backend.
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RoomEndpoints {
    private RoomEndpoints() {
    }

    /**
     * A room: who is in it, its admins (roomadmins: they kick and block), its supervisors
     * (assignsupervisors: they also assign and unassign admins), who may send images, and what was sent
     * to it. A user room's owner counts as both.
     */
    public static final class Room {
        public final String id;
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> supervisors = new LinkedHashSet<>();
        public final Set<String> imageSenders = new LinkedHashSet<>();
        /** The pushes sent to the room, oldest first. */
        public final List<Map<String, String>> messages = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    private static final Map<Backend, Map<String, Room>> ROOMS = new WeakHashMap<>();
    /** Audio and user-room images sent to rooms, base64 by media id. */
    private static final Map<Backend, Map<String, String>> MEDIA = new WeakHashMap<>();

    /** The room under an id, made when first named. */
    public static synchronized Room room(Backend backend, String id) {
        return ROOMS.computeIfAbsent(backend, b -> new LinkedHashMap<>()).computeIfAbsent(id, Room::new);
    }

    static void register(Backend backend) {
        Store store = backend.store;
        Push push = backend.push;

        // RoomActivity (Retrofit getRoomInitials: myroomid, email, regId, deviceid, keeplogin) -> RoomActivity$17:
        // roominitials {roomadmins[{email}], assignsupervisors[{email}], authorizesendroomimage[{email}],
        // spacc[{sub_email}], styleid}; the user is in the room from now on
        backend.on("get_room_initials_withlogin_style.php", r -> {
            Room room = room(backend, r.get("myroomid", ""));
            Store.User user = enter(store, room, r.get("email", ""), r.get("regId"));
            return obj("roominitials", obj("roomadmins", emails(room.admins, "email"),
                    "assignsupervisors", emails(room.supervisors, "email"),
                    "authorizesendroomimage", emails(room.imageSenders, "email"),
                    "spacc", emails(Set.of("nospacc"), "sub_email"), "styleid", user.styleId)).toString();
        });
        // RoomActivity regId update (regId, email, roomid, deviceid, I_keeplogin); answer ignored
        backend.on("enter_room_dev_kl.php", r -> {
            enter(store, room(backend, r.get("roomid", "")), r.get("email", ""), r.get("regId"));
            return "success";
        });
        // RoomActivityUser (Retrofit getStyleId: email, regId, roomid, deviceid) -> RoomActivityUser$9: {style_id}
        backend.on("user_enter_room_dev_style.php", r -> {
            Store.User user = enter(store, room(backend, r.get("roomid", "")), r.get("email", ""), r.get("regId"));
            return obj("style_id", user.styleId).toString();
        });
        backend.on("user_enter_room_dev.php", r -> {
            enter(store, room(backend, r.get("roomid", "")), r.get("email", ""), r.get("regId"));
            return "success";
        });
        // RoomInitialsRequest / RoomInitialsAllRequest (myroomid) -> RoomActivityUserCallbacks 2 / 10: roominitials
        // {roomadmins, assignsupervisors, authorizesendroomimage [{email}], roomInfo[{icon_base64, owner_email,
        // roomname, room_desc, name}], roomNumberOfMember}, from the room that the user created (TabEndpoints)
        Backend.Endpoint userInitials = r -> {
            Room room = room(backend, r.get("myroomid", ""));
            TabEndpoints.RoomInfo info = TabEndpoints.rooms(backend).get(room.id);
            List<JsonObject> infos = new ArrayList<>();
            if (info != null) {
                byte[] icon = store.files.get("uploads/" + info.icon);
                Store.User owner = store.userWithEmail(info.owner);
                infos.add(obj("icon_base64", icon == null ? "" : java.util.Base64.getEncoder().encodeToString(icon),
                        "owner_email", info.owner, "roomname", Endpoints.legacy(info.name),
                        "room_desc", Endpoints.legacy(info.desc), "name", Endpoints.legacy(owner.name)));
            }
            return obj("roominitials", obj("roomadmins", emails(withOwner(backend, room, room.admins), "email"),
                    "assignsupervisors", emails(withOwner(backend, room, room.supervisors), "email"),
                    "authorizesendroomimage", emails(room.imageSenders, "email"), "roomInfo", array(infos),
                    "roomNumberOfMember", String.valueOf(room.members.size()))).toString();
        };
        backend.on("get_userroom_initials.php", userInitials);
        backend.on("get_userroom_initials_all.php", userInitials);
        // RoomActivity$24-$26 / RoomActivityUser$27 (regId, email, roomid); answer ignored
        Backend.Endpoint leave = r -> room(backend, r.get("roomid", "")).members.remove(r.get("email", ""))
                ? "success" : "failed: not in the room";
        backend.on("leaving_room.php", leave);
        backend.on("user_leaving_room.php", leave);

        // RoomActivity$9 / $8 / $19 -> MessageResponseListener 2 / 4 / 11: "success" or the row is deleted;
        // RoomSendRequest / RoomReplyRequest / RoomEmojiRequest -> RoomMessageSendListener the same.
        // The push that GCMIntentService.onMessageReceived reads goes to the room's topic (the sender's own device
        // drops its own).
        backend.on("sendtoroom.php", r -> send(backend, r, "ForwardToRoom." + r.get("msg", "")));
        backend.on("sendtoroomreply.php", r -> send(backend, r, "ForwardToRoomReply." + r.get("msg", "")));
        backend.on("emosendtoroom.php", r -> send(backend, r, "EmoToRoom." + r.get("emo", "")));
        backend.on("user_sendtoroom.php", r -> send(backend, r, "USERForwardToRoom." + r.get("msg", "")));
        backend.on("user_sendtoroomreply.php", r -> send(backend, r, "USERForwardToRoomReply." + r.get("msg", "")));
        backend.on("emouser_sendtoroom.php", r -> send(backend, r, "EMOUSERForwardToRoom." + r.get("emo", "")));

        // RoomActivity$23 (multipart: fileExtension, fromEmail, toRoom, caller*, outgoingID and the image, base64)
        // -> MessageResponseListener 13: qstatus, IMAGE_CREDIT. Authorized senders (authorizesendroomimage) pay
        // one no_of_images_room credit; the room hears ImageToRoomMod.<id> and loads images/rooms/<id><extension>
        backend.on("image_upload_room_auth_only_m.php", r -> {
            Room room = room(backend, r.get("toRoom", ""));
            String refused = refusedMedia(backend, r, room, "no_of_images_room");
            if (refused != null || r.files.isEmpty()) {
                return obj("qstatus", refused == null ? "failed: no file" : refused).toString();
            }
            String id = store.newMediaId();
            store.files.put("images/rooms/" + id + r.get("fileExtension", ""),
                    java.util.Base64.getMimeDecoder().decode(r.files.values().iterator().next()));
            Store.User from = store.user(r.get("fromEmail"));
            toRoom(backend, r, room, "ImageToRoomMod." + id);
            from.credits.merge("no_of_images_room", -1, Integer::sum);
            return obj("qstatus", "success", "IMAGE_CREDIT", store.credit(from, "no_of_images_room")).toString();
        });
        // RoomActivityUser.sendImage (JSON: encoded_string, fromEmail, toRoom, caller*, fileMediaType) ->
        // RoomMessageSendListener 0: STATUS_RES; the app lowers the credit itself (decreseCredit.php) and the room
        // hears USERImageToRoom.<id> and asks user_getRoomImage.php
        backend.on("user_image_upload_room_auth_only.php", r -> {
            Room room = room(backend, r.get("toRoom", ""));
            String refused = refusedMedia(backend, r, room, "no_of_images_room");
            if (refused != null) {
                return obj("STATUS_RES", refused).toString();
            }
            toRoom(backend, r, room, "USERImageToRoom." + media(backend, r));
            return obj("STATUS_RES", "success").toString();
        });
        // RoomActivity.sendAudioMessage / RoomActivityUser.sendAudio (JSON: encoded_string, fromEmail, toRoom,
        // caller*) -> MessageResponseListener 0 / RoomMessageSendListener 1: qstatus, AUDIO_CREDIT; one
        // no_of_audio_room credit; the room hears AudioToRoom.<id> / AudioToUserRoom.<id>
        backend.on("audio_upload_room_volMS.php", r -> audio(backend, r, "AudioToRoom."));
        backend.on("user_aud_upload_room_volM.php", r -> audio(backend, r, "AudioToUserRoom."));
        // GCMIntentService.requestRoomAudio / requestUserRoomAudio / requestUserRoomImage (GET imageID)
        // -> [{image_base64}]
        Backend.Endpoint getMedia = r -> {
            String data = MEDIA.computeIfAbsent(backend, b -> new HashMap<>()).get(r.get("imageID", ""));
            return array(data == null ? List.of() : List.of(obj("image_base64", data))).toString();
        };
        backend.on("getRoomAudio.php", getMedia);
        backend.on("user_getRoomAudio.php", getMedia);
        backend.on("user_getRoomImage.php", getMedia);
        // RoomMessageSendListener 0 -> RoomDecreaseCreditRequest (sub_email, credit_type) -> RoomUserResponseListener 4:
        // the credits left
        backend.on("decreseCredit.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            if (user == null || store.credit(user, r.get("credit_type", "")) < 1) {
                return "0";
            }
            user.credits.merge(r.get("credit_type", ""), -1, Integer::sum);
            return String.valueOf(store.credit(user, r.get("credit_type", "")));
        });

        // RoomActivity$16 (gcm_regid, roomid), $37 (roomid), $39 (gcm_regid, roomid), RoomActivityUser$32 / $28 / $30
        // -> RoomActivityCallbacks 6 / RoomVolleyCallback 2 / RoomActivityCallbacks 8:
        // roommembers {qstatus, qresults[user rows]}
        backend.on("getmembersinroommod.php", r -> users(store, room(backend, r.get("roomid", "")).members));
        backend.on("user_getmembersinroom.php", r -> users(store, room(backend, r.get("roomid", "")).members));
        backend.on("get_room_admins_post_mod.php", r -> users(store, room(backend, r.get("roomid", "")).admins));
        backend.on("get_user_room_admins.php", r -> {
            Room room = room(backend, r.get("roomid", ""));
            return users(store, withOwner(backend, room, room.admins));
        });
        backend.on("getblockedmembersinroompostmod.php", r -> users(store, blocked(store, r.get("roomid", ""))));
        backend.on("user_getblockedmembersinroommod.php", r -> users(store, blocked(store, r.get("roomid", ""))));

        // RoomActivity$32 / $35, RoomActivityUser$33 / $36 (email, roomid, regid, roomownername, roomname)
        // -> MessageResponseListener 6: kickmember.qstatus; the kicked user hears KICKEDFromRoom.<roomid>
        backend.on("kick_room_member.php", r -> kick(backend, r, "KICKEDFromRoom."));
        backend.on("user_kick_member.php", r -> kick(backend, r, "KICKEDFromUserRoom."));
        // RoomActivity$33 / $36 / $40, RoomActivityUser$34 / $37 / $31 (+ blockstatus, blockeremail, blockeddevice)
        // -> MessageResponseListener 7 / 9: blockStatus.qstatus; only the room's admins and supervisors block
        backend.on("block_room_member_dev_Mod.php", r -> block(backend, r, "BLOCKEDFromRoom.", "UNBLOCKEDFromRoom."));
        backend.on("user_block_member_dev.php", r -> block(backend, r, "BLOCKEDFromUserRoom.", "UNBLOCKEDFromUserRoom."));
        // RoomActivity$34 / $38, RoomActivityUser$35 / $29 (email, roomid, supervisor, assignmentstatus)
        // -> MessageResponseListener 8 / 10: assignSuperVisor.qstatus; a supervisor (email) makes the member one of
        // the room's admins or takes that away
        Backend.Endpoint assign = r -> {
            Room room = room(backend, r.get("roomid", ""));
            String member = r.get("supervisor", "");
            if (!withOwner(backend, room, room.supervisors).contains(r.get("email", "")) || store.user(member) == null) {
                return obj("assignSuperVisor", obj("qstatus", "failed")).toString();
            }
            if ("1".equals(r.get("assignmentstatus"))) {
                room.admins.add(member);
            } else {
                room.admins.remove(member);
            }
            return obj("assignSuperVisor", obj("qstatus", "success")).toString();
        };
        backend.on("assign_supervisor_mainrooms_mod.php", assign);
        backend.on("assign_supervisor_userrooms.php", assign);
    }

    private static Store.User enter(Store store, Room room, String email, String regId) {
        Store.User user = store.userWithEmail(email);
        if (regId != null && !regId.isEmpty() && !"N/A".equals(regId)) {
            user.regId = regId;
        }
        room.members.add(email);
        return user;
    }

    private static Set<String> blocked(Store store, String roomId) {
        return store.roomBlocks.computeIfAbsent(roomId, id -> new LinkedHashSet<>());
    }

    private static String send(Backend backend, Backend.Request r, String message) {
        Room room = room(backend, r.get("roomid", ""));
        String refused = refused(backend, room, r.get("fromEmail", ""));
        if (refused != null) {
            return refused;
        }
        toRoom(backend, r, room, message);
        return "success";
    }

    /** Why the sender may not send to the room, or null. */
    private static String refused(Backend backend, Room room, String from) {
        if (!room.members.contains(from)) {
            return "failed: not in the room";
        }
        return blocked(backend.store, room.id).contains(from) ? "failed: blocked" : null;
    }

    /** Why the sender may not send an image or audio (paid with the credit) to the room, or null. */
    private static String refusedMedia(Backend backend, Backend.Request r, Room room, String credit) {
        String from = r.get("fromEmail", "");
        String refused = refused(backend, room, from);
        if (refused == null && credit.startsWith("no_of_images") && !room.imageSenders.contains(from)) {
            refused = "failed: not authorized";
        }
        return refused != null ? refused : backend.store.credit(backend.store.user(from), credit) < 1 ? "failed: no credit" : null;
    }

    private static String audio(Backend backend, Backend.Request r, String type) {
        Room room = room(backend, r.get("toRoom", ""));
        String refused = refusedMedia(backend, r, room, "no_of_audio_room");
        if (refused != null) {
            return obj("qstatus", refused).toString();
        }
        Store.User from = backend.store.user(r.get("fromEmail"));
        toRoom(backend, r, room, type + media(backend, r));
        from.credits.merge("no_of_audio_room", -1, Integer::sum);
        return obj("qstatus", "success", "AUDIO_CREDIT", backend.store.credit(from, "no_of_audio_room")).toString();
    }

    /** Keeps the request's encoded_string under a new media id. */
    private static String media(Backend backend, Backend.Request r) {
        String id = backend.store.newMediaId();
        MEDIA.computeIfAbsent(backend, b -> new HashMap<>()).put(id, r.get("encoded_string", ""));
        return id;
    }

    /** Keeps the message and pushes it to the room's topic, as the app's room screens subscribe ("room<id>"). */
    private static void toRoom(Backend backend, Backend.Request r, Room room, String message) {
        TabEndpoints.RoomInfo info = TabEndpoints.rooms(backend).get(room.id);
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("fromEmail", r.get("fromEmail", ""));
        data.put("toRoom", room.id);
        data.put("roomName", r.get("roomName", info == null ? "" : info.name));
        for (String key : new String[]{"callerName", "callerGender", "callerAge", "callerRegID", "callerAvatar", "rank",
                "activitylevel", "textColor", "deviceid", "styleID", "sendertextreply", "sendernamereply",
                "fileExtension", "outgoingID", "fileMediaType"}) {
            if (r.get(key) != null) {
                data.put(key, r.get(key));
            }
        }
        backend.push.send("/topics/room" + room.id, data);
        room.messages.add(data);
    }

    /** The emails, with a user room's owner added. */
    private static Set<String> withOwner(Backend backend, Room room, Set<String> emails) {
        TabEndpoints.RoomInfo info = TabEndpoints.rooms(backend).get(room.id);
        Set<String> all = new LinkedHashSet<>(emails);
        if (info != null && info.userRoom) {
            all.add(info.owner);
        }
        return all;
    }

    private static String kick(Backend backend, Backend.Request r, String message) {
        Room room = room(backend, r.get("roomid", ""));
        Store.User user = backend.store.user(r.get("email"));
        if (user == null || !room.members.contains(user.email)) {
            return obj("kickmember", obj("qstatus", "failed")).toString();
        }
        backend.push.send(tokenOf(user, r.get("regid")), roomNotice(message + room.id, r));
        room.members.remove(user.email);
        return obj("kickmember", obj("qstatus", "success")).toString();
    }

    private static String block(Backend backend, Backend.Request r, String blockMessage, String unblockMessage) {
        Room room = room(backend, r.get("roomid", ""));
        String blocker = r.get("blockeremail", "");
        Store.User user = backend.store.user(r.get("email"));
        if (user == null || !withOwner(backend, room, room.admins).contains(blocker) && !room.supervisors.contains(blocker)
                && !backend.store.publicAdmins.contains(blocker)) {
            return obj("blockStatus", obj("qstatus", "failed")).toString();
        }
        boolean block = "1".equals(r.get("blockstatus"));
        backend.push.send(tokenOf(user, r.get("regid")), roomNotice((block ? blockMessage : unblockMessage) + room.id, r));
        if (block) {
            blocked(backend.store, room.id).add(user.email);
            room.members.remove(user.email);
        } else {
            blocked(backend.store, room.id).remove(user.email);
        }
        return obj("blockStatus", obj("qstatus", "success")).toString();
    }

    private static Map<String, String> roomNotice(String message, Backend.Request r) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("fromEmail", r.get("blockeremail", ""));
        data.put("roomName", r.get("roomname", ""));
        data.put("roomOwnerName", r.get("roomownername", ""));
        return data;
    }

    private static String users(Store store, Set<String> emails) {
        List<JsonObject> rows = new ArrayList<>();
        for (String email : new HashSet<>(emails)) {
            Store.User user = store.user(email);
            if (user != null) {
                rows.add(Endpoints.userRow(user));
            }
        }
        return obj("roommembers", obj("qstatus", "success", "qresults", array(rows))).toString();
    }

    private static com.google.gson.JsonArray emails(Set<String> emails, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (String email : emails) {
            rows.add(obj(key, email));
        }
        return array(rows);
    }
}
