/*
 * Endpoints of the backend stand-in for the online-users tab and the favourites: the online list,
 * broadcasts paid with bulk credits and their read status, the bulk credits, friend requests and the
 * friends list.
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TabEndpoints {
    static final int PAGE_SIZE = 30;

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
            int pages = Math.max(1, (users.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int page = Math.min(Math.max(r.getInt("page", 1), 1), pages);
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User user : users.subList((page - 1) * PAGE_SIZE, Math.min(users.size(), page * PAGE_SIZE))) {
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
            from.credits.merge("no_of_bulks", -1, Integer::sum);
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
                store.friendships.add(new Store.Friendship(from, to.email));
                Map<String, String> data = new HashMap<>();
                data.put("message", "FriendRequest.");
                data.put("fromEmail", from);
                data.put("toEmail", to.email);
                data.put("callerName", r.get("from_name", ""));
                data.put("callerGender", r.get("from_gender", ""));
                data.put("callerAge", r.get("from_age", ""));
                data.put("callerRegID", r.get("from_regid", ""));
                data.put("callerAvatar", r.get("from_avatar", ""));
                data.put("outgoingID", String.valueOf(store.friendships.size()));
                data.put("textColor", r.get("textcolor", ""));
                push.send(tokenOf(to, r.get("to_regid")), data);
                text = "friend request sent";
            } else if ("2".equals(action)) {
                Store.Friendship request = store.friendship(to.email, from);
                if (request == null || !request.from.equals(to.email)) {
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
    }
}
