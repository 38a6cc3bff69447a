/*
 * Result and error handler for FacebookPageTools. An activity result of RESULT_OK opens
 * PermissionsActivity, and a failed network request shows a long error Snackbar on the root
 * layout.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

public final class ToolsResultListener implements ActivityResultCallback,Response.ErrorListener{
    public final FacebookPageTools tools;
    public ToolsResultListener(FacebookPageTools tools)  {
        this.tools=tools;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // -1 is RESULT_OK
        if (activityResult.getResultCode() == -1) {
            tools.startActivity(new Intent(tools, PermissionsActivity.class));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // runOnUiThread ensures the Snackbar is created and shown on the main thread, whatever
        // thread reports the error.
        tools.runOnUiThread(() -> Snackbar.make(tools.binding.rootLayout, R.string.ErrorOccursPlzChk, Snackbar.LENGTH_LONG).show());
    }
}
