/*
 * Endpoints of the backend stand-in for the main screen's tabs: the online list, broadcasts paid with
 * bulk credits and their read status, the bulk credits, the blocked list, the search, friend requests
 * and the friends list, a contact's fresh profile, the public rooms and the rooms that users create (the
 * rooms' names and descriptions are kept here, their members by stubs.RoomEndpoints), and the media tab's
 * posters, posts, videos and post credits (the posts are stubs.PostEndpoints').
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TabEndpoints {
    /** Online users per page (a test may lower it to page through a few users). */
    public static int pageSize = 30;

    /** A room's listing: a public room, or one that a user made, listed once approved by a review. */
    public static final class RoomInfo {
        public final String id;
        public String name = "", desc = "", icon = "", owner = "";
        public boolean userRoom, approved = true;

        RoomInfo(String id) {
            this.id = id;
        }
    }

    private static final Map<Backend, Map<String, RoomInfo>> ROOMS = new WeakHashMap<>();
    /** The public rooms that the backend starts with (chatactivities.RoomActivity's main, clean and adult rooms): id, name, icon. */
    private static final String[][] PUBLIC_ROOMS = {{"1", "Main room", "0"}, {"3", "Clean room", "1"}, {"4", "Adult room", "2"}};

    /** The listed rooms of a backend, by id: the public rooms, then the rooms that users made. */
    public static synchronized Map<String, RoomInfo> rooms(Backend backend) {
        return ROOMS.computeIfAbsent(backend, b -> {
            Map<String, RoomInfo> rooms = new LinkedHashMap<>();
            for (String[] row : PUBLIC_ROOMS) {
                RoomInfo room = new RoomInfo(row[0]);
                room.name = row[1];
                room.icon = row[2];
                rooms.put(room.id, room);
            }
            return rooms;
        });
    }

    public static synchronized RoomInfo addRoom(Backend backend, String name, boolean userRoom) {
        RoomInfo room = new RoomInfo(String.valueOf(100 + rooms(backend).size()));
        room.name = name;
        room.userRoom = userRoom;
        rooms(backend).put(room.id, room);
        return room;
    }

    private static String roomRows(Backend backend, boolean userRooms) {
        List<JsonObject> rows = new ArrayList<>();
        for (RoomInfo room : new ArrayList<>(rooms(backend).values())) {
            if (room.userRoom == userRooms && room.approved) {
                rows.add(obj("id", room.id, "roomname", Endpoints.legacy(room.name), "roomicon", room.icon,
                        "room_desc", Endpoints.legacy(room.desc),
                        "members", String.valueOf(RoomEndpoints.room(backend, room.id).members.size())));
            }
        }
        return array(rows).toString();
    }

    /** A post as the media tab and the video list read it, with its owner's profile. */
    private static JsonObject postRow(Store store, PostEndpoints.Post post) {
        Store.User owner = store.userWithEmail(post.owner);
        return obj("id", String.valueOf(post.id), "postname", post.name, "postdesc", Endpoints.legacy(post.desc),
                "postowner", post.owner, "posttype", post.type, "name", Endpoints.legacy(owner.name),
                "rank", String.valueOf(owner.rank), "activitylevel", String.valueOf(owner.activityLevel),
                "device_id", owner.deviceId, "postrate", String.valueOf(post.rate),
                "nooflikes", String.valueOf(post.count(1)), "noofcomments", String.valueOf(post.comments.size()));
    }

    private TabEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        Push push = backend.push;

        // MainChatListFragment$16 (gcm_regid, email, page) -> FragmentTaskRunnable 5:
        // onlinesubs {totalPages, currentpage, onlineusers[]}; pinned users first, hidden ones left out
        backend.on("getOnLineWithDeviceIDMod.php", r -> {
            String me = r.get("email", "");
            Set<String> online = Endpoints.online(backend);
            List<Store.User> users = store.usersWhere(u -> u.registered && online.contains(u.email)
                    && (u.email.equals(me) || u.subscriptions.get("hidemefromthelist") == 0) && !store.blocks(u.email, me));
            users.sort((a, b) -> b.subscriptions.get("pinmeattop") - a.subscriptions.get("pinmeattop"));
            int pages = Math.max(1, (users.size() + pageSize - 1) / pageSize);
            int page = Math.min(Math.max(r.getInt("page", 1), 1), pages);
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User user : users.subList((page - 1) * pageSize, Math.min(users.size(), page * pageSize))) {
                rows.add(Endpoints.userRow(user));
            }
            return obj("onlinesubs", obj("totalPages", String.valueOf(pages), "currentpage", String.valueOf(page),
                    "onlineusers", array(rows))).toString();
        });

        // MainChatListFragment$22 (fromEmail, msg, caller*, toCategory 0 all / 1 females / 2 males, broadcastID)
        // -> crashlytics...a_2: qstatus, BULK_CREDIT; one bulk credit sends BROADCASTMSG. to the online users
        backend.on("broadcastWithID_volM.php", r -> {
            Store.User from = store.user(r.get("fromEmail"));
            if (from == null || from.banned) {
                return obj("qstatus", "failed").toString();
            }
            if (store.credit(from, "no_of_bulks") < 1) {
                return obj("qstatus", "failed: no credit", "BULK_CREDIT", 0).toString();
            }
            String gender = new String[]{"", "Female", "Male"}[Math.min(Math.max(r.getInt("toCategory", 0), 0), 2)];
            Set<String> online = Endpoints.online(backend);
            for (Store.User to : store.usersWhere(u -> u != from && u.registered && online.contains(u.email)
                    && (gender.isEmpty() || gender.equals(u.gender)) && !store.blocks(u.email, from.email))) {
                Map<String, String> data = new HashMap<>();
                data.put("message", "BROADCASTMSG." + r.get("msg", ""));
                data.put("toEmail", to.email);
                for (String key : new String[]{"fromEmail", "callerName", "callerGender", "callerAge", "callerRegID",
                        "callerAvatar", "broadcastID", "rank", "activitylevel", "deviceid", "textColor"}) {
                    if (r.get(key) != null) {
                        data.put(key, r.get(key));
                    }
                }
                push.send(to.regId, data);
            }
            from.credits.merge("no_of_bulks", -1, Integer::sum); // after the pushes, which a caller may await by it
            return obj("qstatus", "success", "BULK_CREDIT", store.credit(from, "no_of_bulks")).toString();
        });
        // GCMIntentService.sendBroadcastStatus (broadcast_id, reg_id: the sender's token, source_email: the reader)
        // -> the sender hears UPDATEBROADCASTSTATUS. with broadcastID and destEmail
        backend.on("broadcastStatus.php", r -> {
            Map<String, String> data = new HashMap<>();
            data.put("message", "UPDATEBROADCASTSTATUS.");
            data.put("fromEmail", r.get("source_email", ""));
            data.put("broadcastID", r.get("broadcast_id", ""));
            data.put("destEmail", r.get("source_email", ""));
            push.send(r.get("reg_id", ""), data);
            return "success";
        });

        // MainChatListFragment$18 (sub_email) -> MainChatListCallbacks 9: bulkResponse {qstatus, no_of_bulks, valid_till}
        backend.on("getBulksMod.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            return obj("bulkResponse", user == null ? obj("qstatus", "failed")
                    : obj("qstatus", "success", "no_of_bulks", String.valueOf(store.credit(user, "no_of_bulks")),
                    "valid_till", user.creditsValidTill)).toString();
        });

        // CommonUtilities.sendFriendshipAction (action 1 ask, 0 remove, 2 accept; from_*, to_email, to_regid)
        // -> ResponseToastListener 0: friendship {qstatus, qresults: a text}; an ask is pushed as FriendRequest.
        backend.on("friendship.php", r -> {
            String from = r.get("from_email", "");
            Store.User to = store.user(r.get("to_email"));
            if (store.user(from) == null || to == null) {
                return obj("friendship", obj("qstatus", "failed", "qresults", "unknown user")).toString();
            }
            String action = r.get("action", "");
            String text;
            if ("1".equals(action)) {
                if (store.blocks(to.email, from) || store.friendship(from, to.email) != null) {
                    return obj("friendship", obj("qstatus", "failed", "qresults", "request not sent")).toString();
                }
                Map<String, String> data = new HashMap<>();
                data.put("message", "FriendRequest.");
                data.put("fromEmail", from);
                data.put("toEmail", to.email);
                data.put("callerName", r.get("from_name", ""));
                data.put("callerGender", r.get("from_gender", ""));
                data.put("callerAge", r.get("from_age", ""));
                data.put("callerRegID", r.get("from_regid", ""));
                data.put("callerAvatar", r.get("from_avatar", ""));
                data.put("outgoingID", String.valueOf(store.friendships.size() + 1));
                data.put("textColor", r.get("textcolor", ""));
                // stored after the push, so a caller that waits for the request finds the push
                push.send(tokenOf(to, r.get("to_regid")), data);
                store.friendships.add(new Store.Friendship(from, to.email));
                text = "friend request sent";
            } else if ("2".equals(action)) {
                // PendingFriendDialogListener names the requester as from_* and the one who accepts as to_*
                Store.Friendship request = store.friendship(to.email, from);
                if (request == null || !request.from.equals(from)) {
                    return obj("friendship", obj("qstatus", "failed", "qresults", "no such request")).toString();
                }
                request.accepted = true;
                text = "friend request accepted";
            } else {
                store.friendships.remove(store.friendship(from, to.email));
                text = "friendship removed";
            }
            return obj("friendship", obj("qstatus", "success", "qresults", text)).toString();
        });
        // FavoriteChatListFragment$8 (requster) -> FragmentTaskRunnable 1: friendship {qstatus, qresults[user +
        // fstatus (1 friends, 0 pending), requesttype (1 sent by the requester, 0 received)]}
        backend.on("getfriends.php", r -> {
            String me = r.get("requster", "");
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Friendship f : store.friendships) {
                Store.User other = store.user(f.from.equals(me) ? f.to : f.to.equals(me) ? f.from : null);
                if (other != null) {
                    JsonObject row = Endpoints.userRow(other);
                    row.addProperty("fstatus", f.accepted ? 1 : 0);
                    row.addProperty("requesttype", f.from.equals(me) ? 1 : 0);
                    rows.add(row);
                }
            }
            return obj("friendship", obj("qstatus", "success", "qresults", array(rows))).toString();
        });
        // BlockedUsersRequest (blocker_id) -> MainChatListCallbacks 7: blockedusers {qstatus, qresults[user +
        // blockername]}: the users whose device is blocked (block_in_rc_deviceid.php), with who blocked them
        backend.on("getblockedmembersdevidratMod.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User user : store.usersWhere(u -> store.blockedDevices.containsKey(u.deviceId))) {
                Store.User blocker = store.user(store.blockedDevices.get(user.deviceId));
                JsonObject row = Endpoints.userRow(user);
                row.addProperty("blockername", blocker == null ? "" : Endpoints.legacy(blocker.name));
                rows.add(row);
            }
            return obj("blockedusers", obj("qstatus", "success", "qresults", array(rows))).toString();
        });

        // SearchButtonListener (regid, searchname, searchcity: a gender, searchcountry/searchstate: the age
        // range, searchtag: km, Country/City: the searcher's lat/long) -> MainChatListCallbacks 3:
        // qsearch {qresults[user]}: registered users but the searcher, hidden ones left out
        backend.on("searchremotelyMod.php", r -> {
            String name = r.get("searchname", "").toLowerCase();
            String gender = r.get("searchcity", "");
            int from = r.getInt("searchcountry", 0), to = r.getInt("searchstate", 200);
            String km = r.get("searchtag", "");
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User u : store.usersWhere(u -> u.registered && !u.banned && !u.regId.equals(r.get("regid"))
                    && u.subscriptions.getOrDefault("hidemefromthelist", 0) == 0)) {
                int age = Endpoints.ageOf(u);
                if (u.name.toLowerCase().contains(name) && (gender.isEmpty() || gender.equals(u.gender))
                        && age >= from && age <= to
                        && (km.isEmpty() || distance(r.get("Country", ""), r.get("City", ""), u) <= Double.parseDouble(km))) {
                    rows.add(Endpoints.userRow(u));
                }
            }
            return obj("qsearch", obj("qresults", array(rows))).toString();
        });

        // FavoriteChatListFragment.updateSubInfo (requster, receiver) and HistoryContactsListener (email), as
        // JSON -> VolleyResponseHandler 0 / SubInfoResponseListener: the contact's profile now (+ fstatus,
        // requesttype of the friendship with the requester)
        backend.on("getUpdatedSubInfoVolMod.php", r -> {
            Store.User user = store.user(r.get("receiver", r.get("email")));
            if (user == null) {
                return "{}";
            }
            JsonObject row = Endpoints.userRow(user);
            row.addProperty("sub_status", Endpoints.legacy(user.subStatus));
            Store.Friendship f = store.friendship(r.get("requster", ""), user.email);
            if (f != null) {
                row.addProperty("fstatus", f.accepted ? 1 : 0);
                row.addProperty("requesttype", f.from.equals(user.email) ? 0 : 1);
            }
            return row.toString();
        });

        // RoomsListRunnable (gcm_regid) -> RoomsListStep 16: [{id, roomname, roomicon, members}] of the public rooms
        backend.on("get_rooms_list.php", r -> roomRows(backend, false));
        // RoomsListTask 4 -> RoomsListCallbacks: [{id, roomname, room_desc, members}] of the approved user rooms
        backend.on("user_get_rooms_list.php", r -> roomRows(backend, true));
        // CreateRoom.submitRoom (icon_base64, owner_email, roomname, room_desc), as JSON -> CreateRoomCallback:
        // {STATUS_RES}; the room waits for a review before it is listed, and counts as the owner's room
        backend.on("user_create_room_vol.php", r -> {
            Store.User owner = store.user(r.get("owner_email"));
            if (owner == null || r.get("roomname", "").isEmpty() || r.get("icon_base64", "").isEmpty()) {
                return obj("STATUS_RES", "failed").toString();
            }
            RoomInfo room = addRoom(backend, r.get("roomname"), true);
            room.desc = r.get("room_desc", "");
            room.owner = owner.email;
            room.icon = "room" + room.id + ".jpg";
            room.approved = false;
            store.files.put("uploads/" + room.icon, java.util.Base64.getMimeDecoder().decode(r.get("icon_base64")));
            owner.rooms++;
            return obj("STATUS_RES", "success").toString();
        });

        // MediaShareClickListener (sub_email) -> MediaShareCallback 0: the post credits left, as a plain number
        backend.on("getPosts.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            return String.valueOf(user == null ? 0 : store.credit(user, "no_of_posts"));
        });
        // MediaShareFragment.fetchPosts -> JsonParseTask 1: [{id, postname, postdesc, postowner, posttype, name,
        // rank, activitylevel, device_id, postrate, nooflikes, noofcomments}], newest first
        backend.on("get_posts_list_devid_rat.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (PostEndpoints.Post post : PostEndpoints.of(backend).posts.values()) {
                rows.add(0, postRow(store, post));
            }
            return array(rows).toString();
        });
        // MediaShareTask 0 -> JsonParseTask 0: [{postowner, name, rank, activitylevel, gender, age, gcm_regid,
        // LocLat, LocLong, device_id, followercount}]: each user who has posts
        backend.on("get_posters_list_all.php", r -> {
            PostEndpoints posts = PostEndpoints.of(backend);
            List<JsonObject> rows = new ArrayList<>();
            for (String email : new java.util.LinkedHashSet<>(posts.posts.values().stream().map(p -> p.owner).toList())) {
                Store.User u = store.userWithEmail(email);
                rows.add(obj("postowner", email, "name", Endpoints.legacy(u.name), "rank", String.valueOf(u.rank),
                        "activitylevel", String.valueOf(u.activityLevel), "gender", u.gender, "age", u.age,
                        "gcm_regid", u.regId, "LocLat", u.locLat, "LocLong", u.locLong, "device_id", u.deviceId,
                        "followercount", String.valueOf(posts.follows.getOrDefault(email, Set.of()).size())));
            }
            return array(rows).toString();
        });
        // PostsMediaList -> PostsMediaListCallback: medialist {qstatus, qresults[post row]}: the video posts
        backend.on("get_posts_media_list.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (PostEndpoints.Post post : PostEndpoints.of(backend).posts.values()) {
                if ("1".equals(post.type)) {
                    rows.add(0, postRow(store, post));
                }
            }
            return obj("medialist", obj("qstatus", "success", "qresults", array(rows))).toString();
        });
    }

    /** Kilometres between a lat/long and a user's place; far when either is unknown. */
    private static double distance(String lat, String lon, Store.User u) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(u.locLat));
            double dl = Math.toRadians(Double.parseDouble(u.locLong) - Double.parseDouble(lon));
            return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }
}
