/*
 * Volley success listener that opens MainActivity2's info dialog for the name it was built with.
 * It does so only when the JSON reply has STATUS equal to SUCCESS and that name is not null. Parse
 * failures and exceptions thrown by showInfoDialog are swallowed, so in those cases the reply has
 * no visible effect.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import org.json.JSONObject;

public final class ServerResponseHandler implements com.android.volley.Response.Listener<String> {
    public final MainActivity2 activity;
    public final String pendingValue;

    public ServerResponseHandler(MainActivity2 activity, String name) {
        super();
        this.activity = activity;
        this.pendingValue = name;
    }

    @Override
    public final void onResponse(String response) {
        final String name = this.pendingValue;
        final MainActivity2 a = activity;
        try {
            final JSONObject jObj = new JSONObject(response);
            if (jObj.getString("STATUS").equals("SUCCESS") && name != null) {
                try {
                    a.showInfoDialog(name);
                }catch (Exception ignore){}
            }
        } catch (Exception ignore) {
        }
    }
}
