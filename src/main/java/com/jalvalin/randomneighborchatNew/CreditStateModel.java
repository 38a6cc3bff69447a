/*
 * Sends credit-granting calls to the backend for the signed-in user. syncCredits goes through
 * VirtualCoinsApiManager: it adds coins, and only if that call succeeds does it load the balance.
 * addBulks, addDailyOffer, addPosts and addVideoCredit each build a Volley form POST and add it to
 * the shared queue from VolleySingleton, then return without waiting. Every request reads the
 * email from SocketInstance.currentUser, so a user must be set there before any method here is
 * called. No method returns a result to its caller: the coin calls only log, and the POST outcomes
 * go to LogOnlyListener objects.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreditStateModel {

    /**
     * Gives the context used for the Volley singleton and the package name sent with each POST; as
     * the Application, it lives as long as the process rather than one screen.
     */
    public final Application application;

    public CreditStateModel(@NonNull Application application) {
        this.application = application;
    }

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Static, so callers need no instance. amountNumber is passed unchanged to addCoins. The
     * balance load sits inside addCoins' success callback, so it runs only after the add reports
     * success. If the add fails, only the error is logged and no balance is requested.
     */
    public static void syncCredits(int amountNumber) {
        VirtualCoinsApiManager virtualCoinsApiManager = new VirtualCoinsApiManager();

        // Add the coins
        virtualCoinsApiManager.addCoins(SocketInstance.currentUser.getEmail(), amountNumber, new VirtualCoinsApiManager.CoinsApiListener() {
            @Override
            public void onSuccess(String response) {
                Log.d("VirtualCoinsApiManager", response);
                // Load the balance after adding coins
                virtualCoinsApiManager.loadBalance(SocketInstance.currentUser.getEmail(), new VirtualCoinsApiManager.CoinsApiListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("VirtualCoinsApiManager", "Response:"+response);
                    }

                    @Override
                    public void onError(String error) {
                        Log.d("VirtualCoinsApiManager", "Error:"+error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.d("VirtualCoinsApiManager", error);
            }
        });
    }

    /**
     * Queues a POST granting bulk messages. The same count goes out twice, as NoOfBulks and as
     * rewardAmount, with rewardType fixed to "bulks"; for example, addBulks(5) sends NoOfBulks=5
     * and rewardAmount=5 along with the email, versionCode and packageName.
     */
    public void addBulks(int bulksNum) {
        DefaultRetryPolicy defaultRetryPolicy = CommonUtilities.retryPolicy;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(application);
        RequestQueue requestQueue = volleySingleton.requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-api.example/gcm_server_php/AddBulksNew.php",
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(11),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(12)) {

            // Volley calls this when it builds the request body, not when addBulks runs, so the
            // email and package name are read at send time.
            @Override
            public Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("sub_email", SocketInstance.currentUser.getEmail());
                params.put("NoOfBulks", String.valueOf(bulksNum));
                String versionNum = String.valueOf(308);
                params.put("versionCode", versionNum);
                String packageNameStr = application.getPackageName();
                params.put("packageName", packageNameStr);
                params.put("rewardAmount", String.valueOf(bulksNum));
                params.put("rewardType", "bulks");
                return params;
            }
        };
        // The timeout comes from GCMIntentService.retryTimeoutMs, with Volley's default retry
        // count. Volley adds timeout × multiplier after each failed attempt, so with 1.0 the
        // timeout doubles per retry: 5000 ms becomes 10000 ms on the first retry.
        DefaultRetryPolicy defaultRetryPolicy2 = new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy2);
        // Keeps the reply out of Volley's cache, so each grant request goes to the network instead
        // of being answered from a stored response.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Sends offerNum under offerType and has no rewardAmount or rewardType fields. Its success
     * listener is built with 13, where the other grant calls use 11. The retry and cache settings
     * match addBulks.
     */
    public void addDailyOffer(int offerNum) {
        DefaultRetryPolicy defaultRetryPolicy = CommonUtilities.retryPolicy;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(application);
        RequestQueue requestQueue = volleySingleton.requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-api.example/gcm_server_php/AddDailyOfferModNew.php",
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(13),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(12)) {

            @Override
            public Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("sub_email", SocketInstance.currentUser.getEmail());
                String offerNumStr = String.valueOf(offerNum);
                params.put("offerType", offerNumStr);
                String versionNum = String.valueOf(308);
                params.put("versionCode", versionNum);
                String packageNameStr = application.getPackageName();
                params.put("packageName", packageNameStr);
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy2 = new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy2);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Same request shape as addBulks, but the count goes under NoOfPosts and there are no reward
     * fields; for example, addPosts(3) posts NoOfPosts=3 plus the email, versionCode and
     * packageName.
     */
    public void addPosts(int postNums) {
        DefaultRetryPolicy defaultRetryPolicy = CommonUtilities.retryPolicy;
        SharedPreferences shp = application.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(application);
        RequestQueue requestQueue = volleySingleton.requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-api.example/gcm_server_php/AddPostsModN.php",
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(11),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(12)) {

            @Override
            public Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("sub_email", SocketInstance.currentUser.getEmail());
                String postNum = String.valueOf(postNums);
                params.put("NoOfPosts", postNum);
                String versionNum = String.valueOf(308);
                params.put("versionCode", versionNum);
                String packageNameStr = application.getPackageName();
                params.put("packageName", packageNameStr);
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy2 = new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy2);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * The only grant call whose type comes from the caller: rewardType is sent as credit_type and
     * the count as NoOfCredit. A null rewardType makes body encoding fail when Volley builds the
     * request, because Volley cannot URL-encode a null value.
     */
    public void addVideoCredit(int videoCreditNumber, String rewardType) {
        DefaultRetryPolicy defaultRetryPolicy = CommonUtilities.retryPolicy;
        SharedPreferences shp = application.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(application);
        RequestQueue requestQueue = volleySingleton.requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-api.example/gcm_server_php/AddVidsNew.php",
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(11),
                new com.jalvalin.randomneighborchatNew.LogOnlyListener(12)) {

            @Override
            public Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("sub_email", SocketInstance.currentUser.getEmail());
                String videoCreditStr = String.valueOf(videoCreditNumber);
                params.put("NoOfCredit", videoCreditStr);
                params.put("credit_type", rewardType);
                String versionNum = String.valueOf(308);
                params.put("versionCode", versionNum);
                String packageNameStr = application.getPackageName();
                params.put("packageName", packageNameStr);
                return params;
            }
        };
        DefaultRetryPolicy defaultRetryPolicy2 = new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f);
        request.setRetryPolicy(defaultRetryPolicy2);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

}
