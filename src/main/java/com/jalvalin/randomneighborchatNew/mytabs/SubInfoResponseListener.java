/*
 * Handles the reply to the request for a contact's current details, and opens a chat with that
 * contact either way. A successful reply is copied into a fresh FavItem whose values go to
 * MainActivity2.openChatActivity. A reply missing a field, or a network error, opens the chat with
 * the details stored in item instead.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.models.FavItem;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class SubInfoResponseListener implements Response.Listener, Response.ErrorListener {

    public final HistoryContactsFragment fragment;
    public final FavItem item;

    public SubInfoResponseListener(HistoryContactsFragment fragment, FavItem item){
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        // The loading dialog shown before the request is dismissed first on both paths, before any
        // parsing can fail.
        CommonUtilities.dismissLoadingDialog(fragment.getActivity(), fragment.loadingDialog);
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                FavItem updated = new FavItem();
                Charset charset = StandardCharsets.UTF_8;
                // The name is turned back into CP1252 bytes and decoded as UTF-8, which restores
                // characters whose UTF-8 bytes had been read one byte per character. sub_status
                // gets the same treatment.
                updated.nickName = new String(response.getString("name").getBytes("CP1252"), charset);
                updated.gender = response.getString("gender");
                updated.age = response.getInt("age");
                updated.email = response.getString("email");
                updated.regId = response.getString("gcm_regid");
                updated.locLong = response.getString("LocLong");
                updated.locLat = response.getString("LocLat");
                // flag is set empty instead of being read from the reply.
                updated.flag = "";
                updated.avatar = response.getString("avatar");
                updated.subStatus = new String(response.getString("sub_status").getBytes("CP1252"), charset);
                updated.rank = response.getString("rank");
                updated.activityLevel = response.getString("activitylevel");
                updated.deviceId = response.getString("device_id");
                ((MainActivity2) fragment.getActivity()).openChatActivity(updated.regId, updated.nickName, updated.email,
                        updated.age, updated.gender, updated.locLat, updated.locLong, updated.avatar, updated.rank,
                        updated.activityLevel, updated.deviceId);
            } catch (Exception e) {
                // fall back to the stored contact info
                ((MainActivity2) fragment.getActivity()).openChatActivity(item.regId, item.nickName, item.email, item.age,
                        item.gender, item.locLat, item.locLong, item.avatar, item.rank, item.activityLevel,
                        item.deviceId);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed request still opens the chat, using the details stored for this contact.
        CommonUtilities.dismissLoadingDialog(fragment.getActivity(), fragment.loadingDialog);
        ((MainActivity2) fragment.getActivity()).openChatActivity(item.regId, item.nickName, item.email, item.age,
                item.gender, item.locLat, item.locLong, item.avatar, item.rank, item.activityLevel, item.deviceId);
    }
}
