/*
 * Endpoints of the backend stand-in for the launcher, the registration and the main screen:
 * initial config, user id, nonce and integrity check, device block, register/update, news and
 * notifications, subscription states, user rooms, coins and styles, purchase verification, topic
 * unsubscription.
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // MainActivity.fetchInitialConfig -> InitialConfigListener: one JSON object of ints
        backend.on("getInitialConfig.php", r -> {
            JsonObject config = new JsonObject();
            store.config.forEach(config::addProperty);
            return config.toString();
        });

        // MainActivity.GetMyIdRequest (regId, deviceID, email) -> ResponseHandler 8: the id as plain text
        backend.on("getMyID.php", r -> {
            Store.User user = store.userForDevice(r.get("deviceID", r.get("DeviceID", "")), r.get("regId", r.get("regid", "")));
            if (!r.get("regId", "").isEmpty()) {
                user.regId = r.get("regId");
            }
            return user.email;
        });

        // MainActivity.generateMyNonce (sub_email, sub_regid, ...) -> ResponseHandler 6: the nonce as plain text
        backend.on("generateMyNonceMod.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            if (user == null) {
                return "";
            }
            user.nonce = UUID.randomUUID().toString().replace("-", "");
            return user.nonce;
        });

        // MainActivity.IntegrityCheckRequest -> ResponseHandler 11 reads checkintegrity.qstatus and the
        // verdicts. Nothing here can decode a Play Integrity token, so no verdict vouches for the device.
        backend.on("checkIntegrity.php", r -> obj("checkintegrity", obj("qstatus", "failed",
                "message", "the integrity token cannot be verified")).toString());

        // MainActivity.blockUserByDeviceId, ChatActivityPrivate$42 (blockeremail: the user itself or "BAD_DEVICE"),
        // the tabs' admin device block MainChatListFragment$13/$15/$26/$10 (blockeremail: the admin)
        // (email, regid, deviceid, blockstatus 1/0) -> BlockResponseListener: text ending in "success".
        // The device's user hears BLOCKEDFromChat. / UNBLOCKEDFromChat.
        backend.on("block_in_rc_deviceid.php", r -> {
            String device = r.get("deviceid", "");
            String blocker = r.get("blockeremail", "");
            boolean block = "1".equals(r.get("blockstatus"));
            boolean self = blocker.equals("BAD_DEVICE") || blocker.equals(r.get("email"));
            if (device.isEmpty() || !store.publicAdmins.contains(blocker) && !(self && block)) {
                return "failed: not allowed";
            }
            if (block) {
                store.blockedDevices.put(device, r.get("reason", blocker));
            } else {
                store.blockedDevices.remove(device);
            }
            for (Store.User user : store.usersWhere(u -> u.deviceId.equals(device) || u.email.equals(r.get("email")))) {
                Map<String, String> data = new HashMap<>();
                data.put("message", block ? "BLOCKEDFromChat." : "UNBLOCKEDFromChat.");
                // a push from the user's own e-mail would be dropped by GCMIntentService
                data.put("fromEmail", blocker.equals(user.email) ? "BAD_DEVICE" : blocker);
                backend.push.send(Endpoints.tokenOf(user, r.get("regid")), data);
                // set after the push, so a caller that waits for the ban finds the push
                user.banned = block;
            }
            return "success";
        });

        // MainActivity.registerOrUpdateUser, GCMIntentService token refresh, MainActivity2.UpdateInfoCall:
        // ResponseHandler 1/3 and RegistrationResponseListener read registerinitials / updateinitials
        backend.on("registerwithdeviceidModN.php", r -> saveUser(store, r, "registerinitials"));
        backend.on("registerWithDeviceID.php", r -> saveUser(store, r, "registerinitials"));
        backend.on("updateInfoWithDeviceIDModN.php", r -> saveUser(store, r, "updateinitials"));

        // MainActivity2$28 (lang) -> MainActivityCallbacks 12: qLastnotifications.qresults[0].content
        backend.on("getLastNotificationMod.php", r -> {
            List<Store.Notification> found = notifications(store, r.get("lang", ""));
            return obj("qLastnotifications", results(found.isEmpty() ? found : found.subList(0, 1))).toString();
        });
        // MainActivity2$29 (lang) -> MainActivityCallbacks 3: qnotifications.qresults[{id, content, created_at, notification_media}]
        backend.on("getNotificationsMod.php", r -> obj("qnotifications",
                results(notifications(store, r.get("lang", "")))).toString());
        // MainActivity2$30 (notificationID) -> mymain.NotificationMediaListener: a JSON array [{image_base64}]
        backend.on("getNotificationInfoMod.php", r -> {
            JsonArray answer = new JsonArray();
            for (Store.Notification n : store.notifications) {
                if (String.valueOf(n.id).equals(r.get("notificationID"))) {
                    answer.add(obj("image_base64", n.imageBase64));
                }
            }
            return answer.toString();
        });

        // MainActivity2$18 (sub_email) -> MainActivityCallbacks 7: the recorded states and the user's room count
        backend.on("get_all_subscriptions_mod.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            if (user == null) {
                return obj("error", "unknown user").toString();
            }
            JsonObject answer = new JsonObject();
            user.subscriptions.forEach(answer::addProperty);
            answer.addProperty("roomcount", user.rooms);
            return answer.toString();
        });
        // MainActivity2$32 (sub_email, serviceName, subsciptionStatus) -> ServerResponseHandler: STATUS
        backend.on("en_dis_Ser_Subs_Mod.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            String service = r.get("serviceName", "");
            if (user == null || !user.subscriptions.containsKey(service)) {
                return obj("STATUS", "FAILED").toString();
            }
            user.subscriptions.put(service, "1".equals(r.get("subsciptionStatus")) ? 1 : 0);
            return obj("STATUS", "SUCCESS", "serviceName", service).toString();
        });
        // MainActivity2.DeleteUserRoomsCall (email): the user's rooms are gone; the answer is only logged
        backend.on("deleteUserRooms.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null) {
                return "failure";
            }
            int deleted = user.rooms;
            user.rooms = 0;
            return deleted + " rooms deleted success";
        });

        // Retrofit Api.getBalance (email) -> MainActivity2$7: status, balance
        backend.on("get_balance.php", r -> {
            Store.User user = store.user(r.get("email"));
            return (user == null ? obj("status", "error", "message", "unknown user")
                    : obj("status", "success", "balance", user.coins)).toString();
        });
        // Retrofit Api.fetchAllStyles (lang) -> MainActivity2$6: StyleResponse {status, styles[]}
        backend.on("fetchAllStyles.php", r -> {
            List<JsonObject> styles = new ArrayList<>();
            for (Store.Style style : store.styles.values()) {
                styles.add(obj("id", style.id, "style_name", style.name, "coin_cost", style.cost,
                        "style_properties", style.properties));
            }
            return obj("status", "success", "styles", array(styles)).toString();
        });
        // Retrofit Api.fetchUserStyle (email) -> FetchStyleResponse {status, style}
        backend.on("fetch_user_style.php", r -> {
            Store.User user = store.user(r.get("email"));
            Store.Style style = user == null ? null : store.styles.get(user.styleId);
            return (style == null ? obj("status", "error")
                    : obj("status", "success", "style", obj("id", style.id, "style_name", style.name,
                    "style_properties", style.properties))).toString();
        });
        // Retrofit Api.purchaseStyle (style_id, user_id) -> MainActivity2$5: GenericResponse {status, message};
        // Api.purchaseItem (email, item_id, item_cost) shares it. Coins pay at the store's price.
        backend.on("purchase_item.php", r -> {
            Store.User user = store.user(r.get("user_id", r.get("email")));
            Store.Style style = store.styles.get(r.getInt("style_id", r.getInt("item_id", -1)));
            if (user == null || style == null) {
                return obj("status", "error", "message", "unknown user or item").toString();
            }
            if (!user.styles.contains(style.id)) {
                if (user.coins < style.cost) {
                    return obj("status", "error", "message", "insufficient balance").toString();
                }
                user.coins -= style.cost;
                user.styles.add(style.id);
            }
            user.styleId = style.id;
            return obj("status", "success", "message", style.name + " purchased", "balance", user.coins).toString();
        });
        // bill.VerifyPurchaseRequest / VerifySubscriptionRequest (myResponseData: the purchase's JSON, mySignature)
        // -> PurchaseResponseListener: [{status, purchaserToken}]. Only a purchase that a test's own call
        // recorded in Store.purchases is vouched for; every other one is refused.
        Backend.Endpoint verify = r -> {
            String token = "";
            try {
                token = com.google.gson.JsonParser.parseString(r.get("myResponseData", "{}")).getAsJsonObject()
                        .get("purchaseToken").getAsString();
            } catch (RuntimeException e) {
                // no purchase token: refused below
            }
            JsonArray answer = new JsonArray();
            answer.add(obj("status", store.purchases.contains(token) ? "success" : "refused", "purchaserToken", token));
            return answer.toString();
        };
        backend.on("verifyNew.php", verify);
        backend.on("verifySub_new.php", verify);

        // Retrofit Api.unsubscribeFromTopicsByEmail (email) -> MainActivity2$9: ResponseMessageError {message, error}
        backend.on("unsubscribeByEmail.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null || user.regId.isEmpty()) {
                return obj("error", "no token for this user").toString();
            }
            int topics = backend.push.unsubscribeAll(user.regId);
            return obj("message", "unsubscribed from " + topics + " topics").toString();
        });
    }

    /** Register or update: stores the profile and answers the user's rank and block lists. */
    private static String saveUser(Store store, Backend.Request r, String key) {
        String email = r.get("email", "");
        if (email.isEmpty() || "N/A".equals(email)) {
            return "";
        }
        Store.User user = store.userWithEmail(email);
        user.name = r.get("name", user.name);
        user.gender = r.get("gender", user.gender);
        user.age = r.get("age", user.age);
        user.avatar = r.get("avatar", user.avatar);
        user.locLong = r.get("LocLong", user.locLong);
        user.locLat = r.get("LocLat", user.locLat);
        user.subStatus = r.get("sub_status", r.get("SubStatus", user.subStatus));
        user.deviceId = r.get("deviceID", r.get("DeviceID", user.deviceId));
        user.regId = r.get("regId", r.get("regid", user.regId));
        user.registered = true;
        boolean banned = user.banned || store.blockedDevices.containsKey(user.deviceId);
        List<JsonObject> blockers = new ArrayList<>();
        List<JsonObject> blocked = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : store.blocks.entrySet()) {
            if (entry.getValue().contains(email)) {
                blockers.add(obj("blocker_email", entry.getKey()));
            }
        }
        for (String other : store.blocks.getOrDefault(email, new HashSet<>())) {
            blocked.add(obj("blocked_email", other));
        }
        return obj(key, obj("rank", String.valueOf(user.rank), "activitylevel", String.valueOf(user.activityLevel),
                "blockinchatstatus", banned ? "1" : "0",
                "roomblockers", roomBlocks(store.roomBlocks, email),
                "userroomblockers", roomBlocks(store.userRoomBlocks, email),
                "blockerspp", array(blockers), "blockedpp", array(blocked))).toString();
    }

    private static JsonArray roomBlocks(Map<String, Set<String>> blocks, String email) {
        List<JsonObject> rooms = new ArrayList<>();
        blocks.forEach((room, emails) -> {
            if (emails.contains(email)) {
                rooms.add(obj("roomid", room, "blocked", "1"));
            }
        });
        return array(rooms);
    }

    /** The notifications for a language (or for every language), newest first. */
    private static List<Store.Notification> notifications(Store store, String lang) {
        List<Store.Notification> found = new ArrayList<>();
        for (Store.Notification n : store.notifications) {
            if (n.lang.isEmpty() || n.lang.equalsIgnoreCase(lang)) {
                found.add(0, n);
            }
        }
        return found;
    }

    private static JsonObject results(List<Store.Notification> notifications) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Notification n : notifications) {
            rows.add(obj("id", String.valueOf(n.id), "content", n.content, "created_at", n.createdAt,
                    "notification_media", n.media));
        }
        return obj("qstatus", rows.isEmpty() ? "empty" : "success", "qresults", array(rows));
    }
}
