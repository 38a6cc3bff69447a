/*
 * Handles the confirm button of a four-field profile dialog. It reads and trims each field,
 * replaces a blank one with "0", shows the loading dialog, and then queues a
 * ChatActivityPrivate$18 request. That request carries the four values and two ChatResponseHandler
 * callbacks with modes 11 and 12.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class UpdateProfileClickListener implements DialogInterface.OnClickListener {

    public final ChatActivityPrivate activity;
    /**
     * The four fields are read as age, gender, location and hobbies, in that order.
     */
    public final TextInputEditText firstInput,
            secondInput, thirdInput, fourthInput;

    public UpdateProfileClickListener(ChatActivityPrivate activity,
                                      TextInputEditText firstInput,
                                      TextInputEditText secondInput,
                                      TextInputEditText thirdInput,
                                      TextInputEditText fourthInput) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final ChatActivityPrivate ca = activity;
        // Trimming happens before the emptiness check, so an entry of spaces becomes "0" and "25 "
        // becomes "25".
        String ageStr = firstInput.getText().toString().trim();
        if (TextUtils.isEmpty(ageStr))
            ageStr = "0";
        String genderStr = secondInput.getText().toString().trim();
        if (TextUtils.isEmpty(genderStr))
            genderStr = "0";
        String locationStr = thirdInput.getText().toString().trim();
        if (TextUtils.isEmpty(locationStr))
            locationStr = "0";
        String hobbiesStr = fourthInput.getText().toString().trim();
        if (TextUtils.isEmpty(hobbiesStr))
            hobbiesStr = "0";
        // Final copies are passed to the request constructor so each value is fixed before the
        // request is built.
        final String ageStrFinal = ageStr;
        final String genderStrFinal = genderStr;
        final String locationStrFinal = locationStr;
        final String hobbiesStrFinal = hobbiesStr;
        // The loading dialog appears before the request is queued, so it is already showing while
        // the request runs.
        CommonUtilities.showProgressDialog(ca, ca.loadingDialog, R.string.transferringPrmpt, 0.5f);
        RequestQueue mRequestQueue = VolleySingleton.getInstance(ca.getApplicationContext()).requestQueue;
        Request<String> sr = new ChatActivityPrivate$18
                (ca, new ChatResponseHandler(ca, 11),
                        new ChatResponseHandler(ca, 12), ageStrFinal,
                        genderStrFinal, locationStrFinal, hobbiesStrFinal);
        // One retry after GCMIntentService.retryTimeoutMs with multiplier 1; caching is off so
        // each submit reaches the server.
        sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1));
        sr.setShouldCache(false);
        mRequestQueue.add(sr);
    }
}
