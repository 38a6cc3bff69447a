package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;
import android.view.View;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;

import org.json.JSONObject;

/**
 * Shows the user's coin balance. The credit section is made visible as soon as any success
 * callback arrives. When the JSON reply has status "success", its integer balance is formatted
 * into the balance_text string resource. A non-success status or an unparsable reply is only
 * logged, leaving the earlier text in place.
 */
class MainActivity2$7 implements VirtualCoinsApiManager.CoinsApiListener {
    public final MainActivity2 activity;

    public MainActivity2$7(MainActivity2 mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(String str) {
        this.activity.binding.creditSection.setVisibility(View.VISIBLE);
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.getString("status").equals("success")) {
                int i = jSONObject.getInt("balance");
                this.activity.binding.creditSection.setVisibility(View.VISIBLE);
                this.activity.binding.creditBalance.setText(this.activity.getString(R.string.balance_text, new Object[]{Integer.valueOf(i)}));
                return;
            }
            Log.e("BalanceError", "Failed to get balance: " + jSONObject.getString("message"));
        } catch (Exception e) {
            Log.e("BalanceError", "Error parsing response: " + e.getMessage());
        }
    }

    @Override
    public final void onError(String errorResponse) {
    }
}
