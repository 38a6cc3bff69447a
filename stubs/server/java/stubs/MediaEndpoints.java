/*
 * Endpoints of the backend stand-in for the media of the private chat: a free voice message (JSON
 * body, base64), and images, videos and audio files paid with the sender's credits (multipart). Each
 * is stored, pushed to the partner with the message type that GCMIntentService downloads it by, and
 * served back under the path that GCMIntentService fetches (Backend serves Store.files).
 */
package stubs;

import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

final class MediaEndpoints {
    private MediaEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // ChatActivityPrivate$29 (JSON: encoded_string, audio_name, fromEmail, toEmail, caller*, outgoingID)
        // -> ChatResponseListener 1: qstatus; the partner gets ANewAudioOnWay.<id> and asks getAudio.php
        backend.on("audio_upload_volM.php", r -> {
            String refused = refused(store, r);
            if (refused != null) {
                return obj("qstatus", refused).toString();
            }
            String id = store.newMediaId();
            store.audios.put(id, r.get("encoded_string", ""));
            pushMedia(backend, r, "ANewAudioOnWay." + id);
            return obj("qstatus", "success").toString();
        });
        // GCMIntentService.requestPrivateAudio (GET audioID) -> IncomingMediaResponseListener 0: [{image_base64}]
        backend.on("getAudio.php", r -> {
            JsonArray answer = new JsonArray();
            String audio = store.audios.get(r.get("audioID", ""));
            if (audio != null) {
                answer.add(obj("image_base64", audio));
            }
            return answer.toString();
        });

        // ChatActivityPrivate$32 / $31 / $30 (multipart: fileExtension, fromEmail, toEmail, caller*, outgoingID
        // and the file) -> ChatResponseListener 13 / 11 / 9: qstatus and the credits left
        backend.on("image_upload_paid_volMMod.php", r -> paid(backend, r, "no_of_images_pp", "images/pp/",
                "ANewImageOnWay.", "IMAGE_CREDIT"));
        backend.on("video_upload_paid_volMM.php", r -> paid(backend, r, "no_of_video_pp", "Video/pp/",
                "ANewVideoOnWay.", "VIDEO_CREDIT"));
        // ChatResponseListener 9 shows the audio credits left from VIDEO_CREDIT, so they go under that name
        backend.on("audio_upload_paid_volMM.php", r -> paid(backend, r, "no_of_audio_pp", "Audio/pp/Paid/",
                "ANewAudioOnWayPaid.", "VIDEO_CREDIT"));
    }

    /** Why a sender may not send to the partner, or null. */
    private static String refused(Store store, Backend.Request r) {
        Store.User from = store.user(r.get("fromEmail"));
        Store.User to = store.user(r.get("toEmail"));
        if (from == null || to == null) {
            return "failed: unknown user";
        }
        if (from.banned || store.blockedDevices.containsKey(from.deviceId)) {
            return "failed: banned";
        }
        return store.blocks(to.email, from.email) ? "failed: blocked" : null;
    }

    private static String paid(Backend backend, Backend.Request r, String credit, String folder, String type, String creditKey) {
        Store store = backend.store;
        String refused = refused(store, r);
        if (refused != null) {
            return obj("qstatus", refused).toString();
        }
        Store.User from = store.user(r.get("fromEmail"));
        if (store.credit(from, credit) < 1) {
            return obj("qstatus", "failed: no credit", creditKey, 0).toString();
        }
        if (r.files.isEmpty()) {
            return obj("qstatus", "failed: no file").toString();
        }
        String id = store.newMediaId();
        String extension = r.get("fileExtension", "");
        store.files.put(folder + id + extension, decoded(r.files.values().iterator().next()));
        pushMedia(backend, r, type + id);
        from.credits.merge(credit, -1, Integer::sum); // after the push, which a caller may await by the credit
        return obj("qstatus", "success", creditKey, store.credit(from, credit)).toString();
    }

    /** The file as sent: the app sends it base64-encoded (CommonUtilities.readFileAsString), else raw bytes. */
    private static byte[] decoded(byte[] part) {
        String text = new String(part, java.nio.charset.StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
        return text.matches("[A-Za-z0-9+/]+={0,2}") ? java.util.Base64.getDecoder().decode(text) : part;
    }

    private static void pushMedia(Backend backend, Backend.Request r, String message) {
        backend.store.addMessage(r.get("fromEmail"), r.get("toEmail"), message, r.get("outgoingID", ""));
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        for (String key : new String[]{"fromEmail", "toEmail", "callerName", "callerGender", "callerAge", "callerRegID",
                "callerAvatar", "outgoingID", "rank", "activitylevel", "deviceid", "fileExtension"}) {
            if (r.get(key) != null) {
                data.put(key, r.get(key));
            }
        }
        backend.push.send(tokenOf(backend.store.user(r.get("toEmail")), r.get("destRegID")), data);
    }
}
