/*
 * Receives the outcome of the startup config request through Volley and, on every path, ends by
 * calling the activity's saveInitialConfig and then resolveEmailAndContinue with the stored
 * refresh flag, so startup goes on whether the request succeeds, fails or returns bad data. On
 * success the response string is parsed as JSON, and each expected integer key is copied into a
 * static field of GCMIntentService before the save. On a Volley error, or any exception while
 * parsing, the error is sent to Crashlytics and CommonUtilities.handleConfigError runs before the
 * same two calls. Both callbacks dismiss the loading dialog before anything else.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import org.json.JSONObject;

/**
 * Handles all response related to the initial config request. Either error / success
 */
public final class InitialConfigListener implements Response.Listener, Response.ErrorListener {
    public final boolean refresh; // Passed on when continuing the startup

    public final MainActivity activity; // The parent activity

    public InitialConfigListener(MainActivity activity, boolean refresh) {
        super();
        this.activity = activity; this.refresh = refresh;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String TAG = activity.TAG;
        Log.e(TAG, "ErrorListener Exception:" + error.getMessage()); error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
        Log.e(TAG,"Error in call initial config"+error.getMessage());
        CommonUtilities.dismissDialog(activity, activity.loadingDialog); //dismiss loading dialog
        CommonUtilities.handleConfigError(activity.context);
        // The same save-and-continue sequence as the success path runs here, with the
        // GCMIntentService fields left untouched by this request.
        activity.saveInitialConfig();
        activity.resolveEmailAndContinue(refresh);
    }

    @Override
    public void onResponse(Object response) {
        boolean refresh = this.refresh;
        // The listener is registered untyped, so the response arrives as Object; this cast sits
        // before the try block, so only failures from JSON parsing onward reach the catch below.
        String s = (String) response;
        String TAG = activity.TAG;
        CommonUtilities.dismissDialog(activity, activity.loadingDialog); // Dismiss loading dialog
        try {
            JSONObject json = new JSONObject(s); // Convert string to a json object in order to retrieve the key-value pairs

            // getInt throws JSONException when a key is missing or its value cannot be read as an
            // int. Fields assigned above the failing key keep their new values, later fields keep
            // their earlier ones, and control jumps to the catch.
            GCMIntentService.pendingRetryCountE = json.getInt("INT_ADS_SHCNT_FB_MED_CA_COUNT");
            GCMIntentService.pendingRetryCountF = json.getInt("INT_ADS_ENTER_ROOM_ACTIVITY_COUNT");
            GCMIntentService.pendingRetryCountG = json.getInt("INT_ADS_ENTER_USER_ROOM_ACTIVITY_COUNT");
            GCMIntentService.pendingRetryCountH = json.getInt("INT_ADS_OTHER_UTIL_COUNT");
            GCMIntentService.pendingRetryCountI = json.getInt("INT_ADS_AUD_SHR_COUNT");
            GCMIntentService.pendingRetryCountJ = json.getInt("INT_ADS_PST_SHR_COUNT");
            GCMIntentService.mainRoomLimit = json.getInt("MAX_REP_MSG_COUNT");
            GCMIntentService.cleanRoomLimit = json.getInt("MAX_REP_MSG_COUNT_ROOM");
            GCMIntentService.retryLimitM = json.getInt("checkForDeviceIntegrity");
            GCMIntentService.retryLimitN = json.getInt("blockNotIntegratedDevices");
            GCMIntentService.notificationFlagO = json.getInt("blockFalseTrue");
            GCMIntentService.notificationFlagP = json.getInt("blockTrueFalse");
            GCMIntentService.counterT = json.getInt("blockFalseFalse");
            GCMIntentService.notificationFlagS = json.getInt("blockappLicensingVerdict");
            GCMIntentService.notificationFlagR = json.getInt("blockdeviceIntegrity");
            GCMIntentService.notificationFlagQ = json.getInt("blockappIntegrity");
            GCMIntentService.counterU = json.getInt("onlineofflinecheck");
            GCMIntentService.counterV = json.getInt("multiaccountblock");
            GCMIntentService.maxBadgeCount = json.getInt("SERVER_CALLS_MAX_ATTEMPTS");
            GCMIntentService.idleDelayMs = json.getInt("SERVER_CALLS_BACKOFF_MILLI");
            GCMIntentService.deliveryRequestEnabled = json.getInt("ENABLE_READREPORT_PP");
            GCMIntentService.flagZ = json.getInt("ENABLE_READREPORT_PP_READ");
            GCMIntentService.broadcastRequestEnabled = json.getInt("ENABLE_READREPORT_BROADCAST");
            GCMIntentService.flagB = json.getInt("CHECK_PLAYSTORE_INSTALL");
            GCMIntentService.retryTimeoutMs = json.getInt("VOLLEY_TIMEOUT");
            GCMIntentService.shortTimeoutMs =json.getInt("WAITINTERSTETIALADTIME");
            GCMIntentService.flagE = json.getInt("ENABLE_INTENT_AD_CA");
            GCMIntentService.flagF = json.getInt("ENABLE_INTENT_AD_RA");
            GCMIntentService.flagG = json.getInt("ENABLE_INTENT_AD_URA");
            GCMIntentService.flagH = json.getInt("ENABLE_INTENT_AD_PA");
            GCMIntentService.maxRecentMessages = json.getInt("MSG_FRAGMENT_NATIVEAD_STPS");
            GCMIntentService.flagJ = json.getInt("INT_ADS_IMG_SHR_COUNT");
            GCMIntentService.flagK = json.getInt("INT_ADS_VID_SHR_COUNT");
            GCMIntentService.offsetL = json.getInt("GOOGLE_TEST_ACC");
            GCMIntentService.offsetM = json.getInt("GET_AVATAR_ONLINE");
            GCMIntentService.maxListSize = json.getInt("NEW_TOKEN_REPS");

            // The pretty-printed text is used only for the debug log below and feeds nothing else.
            Gson g = new GsonBuilder().setPrettyPrinting().create();
            String json1 = g.toJson(json);
            Log.d ("TAG", json1);
            Log.d (TAG,"Store initial config");
            activity.saveInitialConfig(); // Set the new values to our globals
            activity.resolveEmailAndContinue(refresh);
        } catch (Exception exc) { FirebaseCrashlytics.getInstance().recordException(exc);
            Log.e(TAG,"Error getting initial config"+exc.getMessage());
            CommonUtilities.handleConfigError(activity.context);
            activity.saveInitialConfig();
            activity.resolveEmailAndContinue(refresh);
        }
    }
}
