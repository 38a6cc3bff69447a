package com.jalvalin.randomneighborchatNew.mytabs;

import android.widget.Toast;

import com.android.volley.Response;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import org.json.JSONObject;

/**
 * The answer to a broadcast of the online tab: on a qstatus ending with "success" it shows the
 * remaining credit (BULK_CREDIT, kept in credit[0]) and offers more; otherwise it deletes the
 * broadcast's broadcastmsgs row and says that the broadcast failed.
 */
public final class BroadcastAnswerListener implements Response.Listener<String> {

    public final MainChatListFragment fragment;
    public final int[] credit;
    public final String broadcastId;

    public BroadcastAnswerListener(MainChatListFragment fragment, int[] credit, String broadcastId) {
        this.fragment = fragment;
        this.credit = credit;
        this.broadcastId = broadcastId;
    }

    @Override
    public void onResponse(String response) {
        fragment.hideLoading();
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.getString("qstatus").endsWith("success")) {
                Toast.makeText(fragment.context.getApplicationContext(), R.string.br_broadcastDoneToast, Toast.LENGTH_SHORT).show();
                try {
                    credit[0] = answer.getInt("BULK_CREDIT");
                    fragment.binding.bulksText.setText(fragment.getString(R.string.textView_bulks_you_have) + ":" + credit[0]);
                    fragment.showCreditDialog(credit[0]);
                } catch (Exception ignored) {
                }
                return;
            }
        } catch (Exception ignored) {
        }
        fragment.context.getContentResolver().delete(DataProvider.broadcastMsgsUri, "_id = ? ", new String[]{broadcastId});
        Toast.makeText(fragment.context.getApplicationContext(), R.string.br_broadcastFailed, Toast.LENGTH_SHORT).show();
    }
}
