/*
 * Volley listener that closes a progress dialog and reports the server's answer in a toast. For
 * responses, the type chooses which JSON object is read: 0 reads friendship, and any other value
 * reads reportingmember. On a success status the server's qresults text is shown; otherwise a
 * generic error message appears. Error responses dismiss the dialog and show the same error toast
 * for every type.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;

import org.json.JSONObject;

public final class ResponseToastListener implements Response.Listener, Response.ErrorListener {

    public final int responseType;
    public final Context context;
    public final Dialog dialog;

    public ResponseToastListener (Context c, Dialog d, int type) {
        responseType = type;
        context = c;
        dialog = d;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (responseType) {
            case 1:
                CommonUtilities.dismissProgressDialog(context, dialog);
                Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                break;
            default:
                CommonUtilities.dismissProgressDialog(context, dialog);
                Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onResponse(Object response) {

        String strResp = (String) response;
        switch (responseType) {
            case 0:
                {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not valid JSON.
                    CommonUtilities.dismissProgressDialog(context, dialog);
                    try {
                        JSONObject responseJson = new JSONObject(strResp).getJSONObject("friendship");
                        if (responseJson.getString("qstatus").equals("success")) {
                            // For a body like
                            // {"friendship":{"qstatus":"success","qresults":"Request sent"}}, the
                            // toast shows "Request sent". The text comes from the server, not from
                            // string resources.
                            Toast.makeText(context, responseJson.getString("qresults"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A missing key or an unparseable body throws into this catch and shows
                        // the generic error.
                        Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            default:
                {
                    CommonUtilities.dismissProgressDialog(context, dialog);
                    try {
                        // Same shape as the friendship branch, but read under the reportingmember
                        // key.
                        JSONObject responseJson = new JSONObject(strResp).getJSONObject("reportingmember");
                        if (responseJson.getString("qstatus").equals("success")) {
                            Toast.makeText(context, responseJson.getString("qresults"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.errorOccurs, Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }
    }
}
