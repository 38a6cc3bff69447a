package com.jalvalin.randomneighborchatNew;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;

import org.json.JSONObject;

/**
 * Volley answer handler that the code names by kind. Kind 20: the answer of
 * upload_profile_pic_vol.php to ProfileActivity, with the Base64 picture that was sent. Kind 18: the
 * (String) answer of AddBulksNew.php to FacebookPageTools after a share, shown with the given text.
 */
public final class UploadAndShareAnswerListener implements Response.Listener {
    public final int kind;
    public final Object owner;
    public final String value;

    public UploadAndShareAnswerListener(int kind, Object owner, String value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResponse(Object response) {
        if (kind == 20) {
            ((ProfileActivity) owner).onUploadResponse(value, (JSONObject) response);
        } else if (kind == 18) {
            Snackbar.make(((FacebookPageTools) owner).binding.rootLayout, value, Snackbar.LENGTH_LONG).show();
        }
    }
}
