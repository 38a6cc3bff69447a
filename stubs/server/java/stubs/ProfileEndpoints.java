/*
 * Endpoints of the backend stand-in for the user's own profile, opened from the main screen's menu:
 * profile info with credits (Retrofit getProfileInfo.php), profile update (update_profile.php), the
 * profile picture's upload and deletion, and the status that the settings screen sends. An uploaded
 * picture waits for approval (Store.User.profilePicApproved) before other users see it.
 */
package stubs;

import static stubs.Endpoints.obj;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(Backend backend) {
        Store store = backend.store;

        // Retrofit Api.getUserBulks (sub_email) -> ProfileActivity: MainResponse {creditResponse{no_of_images_pp,
        // no_of_images_room, no_of_video_pp, no_of_audio_room, qstatus}, bulkResponse{no_of_bulks, valid_till,
        // qstatus}, name, status, age, gender, email}
        backend.on("getProfileInfo.php", r -> {
            Store.User user = store.user(r.get("sub_email"));
            if (user == null) {
                return obj("creditResponse", obj("qstatus", "failed"), "bulkResponse", obj("qstatus", "failed")).toString();
            }
            return obj("creditResponse", obj("no_of_images_pp", store.credit(user, "no_of_images_pp"),
                            "no_of_images_room", store.credit(user, "no_of_images_room"),
                            "no_of_video_pp", store.credit(user, "no_of_video_pp"),
                            "no_of_audio_room", store.credit(user, "no_of_audio_room"), "qstatus", "success"),
                    "bulkResponse", obj("no_of_bulks", store.credit(user, "no_of_bulks"),
                            "valid_till", user.creditsValidTill, "qstatus", "success"),
                    "name", user.name, "status", user.subStatus, "age", user.age, "gender", user.gender,
                    "email", user.email).toString();
        });
        // Retrofit Api.updateProfile (JSON body: name, status, age, gender, email) -> ProfileClickListener:
        // a 2xx answer; an unknown user or a blank name (which registration refuses too) gets an error status
        backend.on("update_profile.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null || r.get("name", "").trim().isEmpty()) {
                throw new IllegalArgumentException("unknown user or no name");
            }
            user.name = r.get("name", user.name);
            user.subStatus = r.get("status", user.subStatus);
            user.age = r.get("age", user.age);
            user.gender = r.get("gender", user.gender);
            return obj("status", "success").toString();
        });
        // ProfilePictureManager and ProfileActivity (JSON body: encoded_string, image_name, fromEmail, ...) ->
        // a JsonObjectRequest: ProfilePictureManager keeps the picture on any success, ProfileActivity when
        // STATUS_RES ends in "Success"
        backend.on("upload_profile_pic_vol.php", r -> {
            Store.User user = store.user(r.get("fromEmail"));
            if (user == null || r.get("encoded_string", "").isEmpty()) {
                throw new IllegalArgumentException("unknown user or no picture");
            }
            user.profilePic = r.get("encoded_string");
            user.profilePicApproved = false;
            return obj("STATUS_RES", "UploadSuccess").toString();
        });
        // SettingsActivity$2, on a change of the sub_status preference (email, sub_status) -> SettingsListener,
        // which reads no field
        backend.on("updateSubStatus.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null) {
                throw new IllegalArgumentException("unknown user");
            }
            user.subStatus = r.get("sub_status", user.subStatus);
            return obj("qstatus", "success").toString();
        });
        // DeleteProfilePictureRequest (email) -> ProfilePictureCallback: deleteProfilePic.qstatus
        backend.on("deleteProfilePic.php", r -> {
            Store.User user = store.user(r.get("email"));
            if (user == null || user.profilePic.isEmpty()) {
                return obj("deleteProfilePic", obj("qstatus", "failed")).toString();
            }
            user.profilePic = "";
            user.profilePicApproved = false;
            return obj("deleteProfilePic", obj("qstatus", "success")).toString();
        });
    }
}
