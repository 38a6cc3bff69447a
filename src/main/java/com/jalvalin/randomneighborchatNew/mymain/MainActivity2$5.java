package com.jalvalin.randomneighborchatNew.mymain;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.retrofitmodels.GenericResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the Retrofit result of a purchase request. The progress dialog is dismissed first on
 * every path, then one of four toasts reports the outcome. A network failure shows
 * purchase_failed. An HTTP success whose body has status "success" shows purchase_success_message,
 * and a body with any other status shows purchase_failure_message. A non-2xx code or an empty body
 * falls through to server_error.
 */
class MainActivity2$5 implements Callback<GenericResponse> {
    public final MainActivity2 activity;
    public final ProgressDialog progressDialog;

    public MainActivity2$5(MainActivity2 mainActivity, ProgressDialog progressDialog) {
        this.activity = mainActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFailure(Call<GenericResponse> call, Throwable throwable) {
        this.progressDialog.dismiss();
        Log.e("PurchaseDebug", "Purchase request failed. Error: " + throwable.getMessage(), throwable);
        int resId = R.string.purchase_failed;
        Toast.makeText(this.activity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
        this.progressDialog.dismiss();
        Log.d("PurchaseDebug", "Response received. Code: " + response.code() + ", Message: " + response.message());
        boolean successful = response.isSuccessful();
        // Defaults to server_error so that both the unsuccessful-code case and the null-body case
        // reach the shared toast at the end. For example, a 500 response skips the if block and
        // shows this string.
        int i = R.string.server_error;
        if (successful) {
            GenericResponse genericResponse = response.body();
            if (genericResponse != null) {
                Log.d("PurchaseDebug", "Response body: " + genericResponse);
                // The constant comes first in the comparison, so a null status counts as a failed
                // purchase instead of throwing.
                if ("success".equals(genericResponse.getStatus())) {
                    Log.d("PurchaseDebug", "Purchase successful.");
                    int resId = R.string.purchase_success_message;
                    Toast.makeText(this.activity, resId, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.w("PurchaseDebug", "Purchase failed. Status: " + genericResponse.getStatus() + ":" + genericResponse.getMessage());
                i = R.string.purchase_failure_message;
                Toast.makeText(this.activity, i, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Log.e("PurchaseDebug", "Server error. Response body: " + response.body() + ", Code: " + response.code());
        Toast.makeText(this.activity, i, Toast.LENGTH_SHORT).show();
    }
}
