/*
 * Endpoints of the backend stand-in for the private chat: online status, chat initials, text/reply/emoji
 * messages pushed to the partner, delivery and read acks, blocks, activity level, notify-me, reports,
 * credits and their transfer, the partner's profile picture.
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        Push push = backend.push;

        // ChatActivityPrivate$4 (sub_email: the partner) -> ChatActivityCallback 23: a count, > 0 when online
        backend.on("getOnlineStatus.php", r -> Endpoints.online(backend).contains(r.get("sub_email", "")) ? "1" : "0");

        // ChatActivityPrivate$39 and MainChatListFragment (orgemail, destemail) -> ChatActivityCallback 25,
        // MainChatListCallbacks 1: chatactivityinitials {publicadmins[{email}], registration_token}
        backend.on("get_chatactivity_initializations_mod.php", r -> {
            List<JsonObject> admins = new ArrayList<>();
            for (String admin : store.publicAdmins) {
                admins.add(obj("email", Endpoints.legacy(admin)));
            }
            Store.User dest = store.user(r.get("destemail"));
            return obj("chatactivityinitials", obj("publicadmins", array(admins),
                    "registration_token", dest == null ? "" : dest.regId)).toString();
        });

        // ChatActivityPrivate$5 (orgemail, destemail) -> ChatActivityCallback 22: [{orgmessageid, destmessageid}]
        backend.on("getmessageid_BADIMAGE.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String[] bad : store.badImages) {
                boolean pair = bad[0].equals(r.get("orgemail")) && bad[1].equals(r.get("destemail"))
                        || bad[1].equals(r.get("orgemail")) && bad[0].equals(r.get("destemail"));
                if (pair) {
                    rows.add(obj("orgmessageid", bad[2], "destmessageid", bad[3]));
                }
            }
            return array(rows).toString();
        });

        // ChatActivityPrivate$11 / $10 / $16 -> ChatResponseListener 5 / 3 / 7: text ending in "success";
        // the partner gets the push that GCMIntentService.onMessageReceived reads for each type
        backend.on("send_chat_message.php", r -> send(store, push, r, r.get("msg", ""), null));
        backend.on("send_chat_message_reply.php", r -> send(store, push, r, "PrivateChatReply." + r.get("msg", ""),
                replyAuthor(store, r)));
        backend.on("send_emo_pp.php", r -> send(store, push, r, "Icomingemopp." + r.get("emotype", ""), null));

        // GCMIntentService.sendMessageDeliveryRequest (messageID: the sender's outgoing id,
        // deviceIDRegisterationID: the sender's token): the sender hears MESSAGESTATUS. 2
        backend.on("updateMessageDelivery.php", r -> {
            String token = r.get("deviceIDRegisterationID", "");
            Store.Message message = find(store, r.get("messageID"), u -> u.regId.equals(token));
            return status(push, message, r.get("messageID"), token, 2);
        });
        // GCMIntentService.sendMessageStatusRequest (message_id, source_email, outgoing_id, image_id)
        backend.on("messageStatus.php", r -> {
            Store.User source = store.user(r.get("source_email"));
            Store.Message message = find(store, r.get("outgoing_id"), u -> u == source);
            return status(push, message, r.get("outgoing_id"), tokenOf(source, ""), 2);
        });
        // ChatActivityPrivate$40 (messageID, messageStatus, regid: the partner's token): MESSAGESTATUS. 3
        backend.on("updateMessageStatus.php", r -> {
            String token = r.get("regid", "");
            Store.Message message = find(store, r.get("messageID"), u -> u.regId.equals(token));
            return status(push, message, r.get("messageID"), token, r.getInt("messageStatus", 3));
        });
        // ChatActivityPrivate$8 (destRegID, pendingMessages "(12,15)", sourceEmail: the reader, msgStatus)
        // -> ChatResponseListener 0: text ending in "Success"; the partner hears UpdatePendingMessages.
        backend.on("update_pending_messages_read.php", r -> {
            String reader = r.get("sourceEmail", "");
            String status = r.get("msgStatus", "3");
            for (String id : r.get("pendingMessages", "").replaceAll("[()'\" ]", "").split(",")) {
                for (Store.Message message : store.messages.values()) {
                    if (message.to.equals(reader) && message.outgoingId.equals(id)) {
                        message.status = Math.max(message.status, Integer.parseInt(status));
                    }
                }
            }
            Map<String, String> data = new HashMap<>();
            data.put("message", "UpdatePendingMessages.");
            data.put("fromEmail", reader);
            data.put("pendingMessages", r.get("pendingMessages", ""));
            data.put("msgStatus", status);
            data.put("sourceEmail", reader);
            push.send(r.get("destRegID", ""), data);
            return "Success";
        });

        // ChatActivityPrivate$17 / $9 (blocker_email, blocked_email, blockername, blockstatus 1/0)
        // -> ChatActivityCallback 20, ChatResponseHandler 1: blockStatus.qstatus; the blocked user hears it
        backend.on("block_user_dev_Mod.php", r -> {
            String blocker = r.get("blocker_email", "");
            Store.User blocked = store.user(r.get("blocked_email"));
            if (store.user(blocker) == null || blocked == null) {
                return obj("blockStatus", obj("qstatus", "failed")).toString();
            }
            boolean block = "1".equals(r.get("blockstatus"));
            Set<String> mine = store.blocks.computeIfAbsent(blocker, b -> new HashSet<>());
            if (block) {
                mine.add(blocked.email);
            } else {
                mine.remove(blocked.email);
            }
            Map<String, String> data = new HashMap<>();
            data.put("message", block ? "BLOCKEDFromUser." : "UNBLOCKEDFromUser.");
            data.put("fromEmail", blocker);
            data.put("blocker_email", blocker);
            data.put("blockername", r.get("blockername", ""));
            push.send(tokenOf(blocked, r.get("regid")), data);
            return obj("blockStatus", obj("qstatus", "success")).toString();
        });

        // ChoiceRequest (email, activitylevel, setteremail) -> ChatResponseHandler 9: text ending in "success";
        // only an admin sets another user's activity level
        backend.on("setActivityLevel.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null || !store.publicAdmins.contains(r.get("setteremail", ""))) {
                return "failed: not allowed";
            }
            user.activityLevel = r.getInt("activitylevel", user.activityLevel);
            return "success";
        });
        // Enable/DisableNotificationsRequest (notified_email, notifier_email, notify_status) -> ChatResponseHandler
        // 7 / 4 (a toast): enabling needs the notify-when-online subscription that the server recorded
        backend.on("notify_me.php", r -> {
            Store.User notified = store.user(r.get("notified_email"));
            if (notified == null || store.user(r.get("notifier_email")) == null) {
                return "failed: unknown user";
            }
            Set<String> notifiers = store.notifyMe.computeIfAbsent(notified.email, n -> new HashSet<>());
            if (!"1".equals(r.get("notify_status"))) {
                notifiers.remove(r.get("notifier_email"));
                return "success";
            }
            if (notified.subscriptions.get("notifywhenonline") != 1) {
                return "failed: not subscribed";
            }
            notifiers.add(r.get("notifier_email"));
            return "success";
        });
        // CommonUtilities report request (reporter_email, reported_email, reason, details, qualifier: what is
        // reported) -> ResponseToastListener 1: reportingmember {qstatus, qresults: a text}
        backend.on("reportMember.php", r -> {
            if (store.user(r.get("reporter_email")) == null || store.user(r.get("reported_email")) == null) {
                return obj("reportingmember", obj("qstatus", "failed", "qresults", "unknown user")).toString();
            }
            store.reports.add(new String[]{r.get("reporter_email"), r.get("reported_email"), r.get("reason", ""),
                    r.get("details", ""), r.get("qualifier", "")});
            return obj("reportingmember", obj("qstatus", "success", "qresults",
                    "report " + store.reports.size() + " recorded")).toString();
        });

        // ChatActivityPrivate$23..$27 (sub_email, credit_type) -> ChatActivityCallback 12..19: the count
        backend.on("getCredit.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            return String.valueOf(user == null ? 0 : store.credit(user, r.get("credit_type", "")));
        });

        // ChatActivityPrivate$18 (transferor, transferee, bulkAmnt, imgAmnt, vidAmnt, audAmnt)
        // -> ChatResponseHandler 11: transferResponse {bulkResponse, imgResponse, vidResponse, audResponse}
        backend.on("unitTransfer.php", r -> {
            Store.User from = store.user(r.get("transferor"));
            Store.User to = store.user(r.get("transferee"));
            String[][] kinds = {{"bulkAmnt", "no_of_bulks", "bulkResponse"}, {"imgAmnt", "no_of_images_pp", "imgResponse"},
                    {"vidAmnt", "no_of_video_pp", "vidResponse"}, {"audAmnt", "no_of_audio_pp", "audResponse"}};
            JsonObject answer = new JsonObject();
            for (String[] kind : kinds) {
                int amount = r.getInt(kind[0], 0);
                boolean ok = from != null && to != null && from != to && amount > 0 && store.credit(from, kind[1]) >= amount;
                if (ok) {
                    from.credits.merge(kind[1], -amount, Integer::sum);
                    to.credits.merge(kind[1], amount, Integer::sum);
                }
                answer.addProperty(kind[2], ok ? "success" : amount > 0 ? "failed" : "none");
            }
            return obj("transferResponse", answer).toString();
        });

        // ChatActivityPrivate.loadProfilePicture (GET destemail) -> ChatActivityCallback 26: [{image_base64}]
        backend.on("get_profile_pic.php", r -> {
            Store.User user = store.user(r.get("destemail"));
            JsonArray answer = new JsonArray();
            answer.add(obj("image_base64", user != null && user.profilePicApproved ? user.profilePic : ""));
            return answer.toString();
        });
        // ChatActivityPrivate$37 (destemail) -> ChatActivityCallback 27: subinfo {profilepicapprovest,
        // followcountres, noofposts, sub_status, image_base64}: the followers and posts that stubs.PostEndpoints keeps
        backend.on("get_profile_pic_man_mod.php", r -> {
            Store.User user = store.user(r.get("destemail"));
            if (user == null) {
                return obj("subinfo", obj("qstatus", "failed")).toString();
            }
            PostEndpoints posts = PostEndpoints.of(backend);
            return obj("subinfo", obj("profilepicapprovest", user.profilePicApproved ? "1" : "0",
                    "followcountres", String.valueOf(posts.follows.getOrDefault(user.email, Set.of()).size()),
                    "noofposts", String.valueOf(posts.posts.values().stream().filter(p -> p.owner.equals(user.email)).count()),
                    "sub_status", Endpoints.legacy(user.subStatus),
                    "image_base64", user.profilePicApproved ? user.profilePic : "")).toString();
        });
    }

    /** Stores a private message and pushes it to the partner; the answer ends in "success" when it went. */
    private static String send(Store store, Push push, Backend.Request r, String message, String replyAuthor) {
        Store.User from = store.user(r.get("fromEmail"));
        Store.User to = store.user(r.get("toEmail"));
        if (from == null || to == null) {
            return "failed: unknown user";
        }
        if (from.banned || store.blockedDevices.containsKey(from.deviceId)) {
            return "failed: banned";
        }
        if (store.blocks(to.email, from.email)) {
            return "failed: blocked";
        }
        Store.Message stored = store.addMessage(from.email, to.email, message, r.get("outgoingID", ""));
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("fromEmail", from.email);
        data.put("toEmail", to.email);
        for (String key : new String[]{"callerName", "callerGender", "callerAge", "callerRegID", "callerAvatar",
                "outgoingID", "textColor", "rank", "activitylevel", "deviceid", "sendertextreply"}) {
            if (r.get(key) != null) {
                data.put(key, r.get(key));
            }
        }
        if (replyAuthor != null) {
            data.put("sendernamereply", replyAuthor);
        }
        push.send(tokenOf(to, r.get("destRegID")), data);
        return stored.id + " success";
    }

    /** The name of whoever wrote the quoted text of a reply: the latest such message between the two. */
    private static String replyAuthor(Store store, Backend.Request r) {
        String quoted = r.get("sendertextreply", "");
        String author = r.get("toEmail", "");
        for (Store.Message m : store.messages.values()) {
            boolean between = m.from.equals(r.get("fromEmail")) && m.to.equals(r.get("toEmail"))
                    || m.to.equals(r.get("fromEmail")) && m.from.equals(r.get("toEmail"));
            if (between && m.text.replaceFirst("^PrivateChatReply\\.", "").equals(quoted)) {
                author = m.from;
            }
        }
        Store.User user = store.user(author);
        return user == null ? "" : user.name;
    }

    /** The message that a sender (the user that the test picks) sent under its outgoing id. */
    private static Store.Message find(Store store, String outgoingId, java.util.function.Predicate<Store.User> sender) {
        Store.Message found = null;
        for (Store.Message m : store.messages.values()) {
            Store.User from = store.user(m.from);
            if (m.outgoingId.equals(outgoingId) && from != null && sender.test(from)) {
                found = m;
            }
        }
        return found;
    }

    /** Moves a message's status forward and tells its sender (MESSAGESTATUS. with messageID, messageStatus). */
    private static String status(Push push, Store.Message message, String outgoingId, String senderToken, int status) {
        if (message == null) {
            return "failed: unknown message";
        }
        message.status = Math.max(message.status, status);
        Map<String, String> data = new HashMap<>();
        data.put("message", "MESSAGESTATUS.");
        data.put("fromEmail", message.to);
        data.put("messageID", outgoingId);
        data.put("messageStatus", String.valueOf(status));
        push.send(senderToken, data);
        return "success";
    }
}
