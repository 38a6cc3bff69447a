/*
 * Volley POST request that enables or disables a service subscription for the current user. Its
 * form fields are the static user email, the service name, the status, the activity's requestCode
 * as versionCode, and a fixed package name. The response goes to ServerResponseHandler and errors
 * to LogOnlyListener.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class MainActivity2$32 extends StringRequest {
    public final MainActivity2 activity;
    public final String serviceName;
    public final String subscriptionStatus;
    public MainActivity2$32(MainActivity2 activity, ServerResponseHandler responseHandler, com.jalvalin.randomneighborchatNew.LogOnlyListener errorHandler,String serviceName, String subscriptionStatus) {
        super(Request.Method.POST, "https://push.chatbackend.example/gcm_server_php/en_dis_Ser_Subs_Mod.php",responseHandler,errorHandler);
        this.activity=activity;
        this.serviceName=serviceName;
        this.subscriptionStatus=subscriptionStatus;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", MainActivity2.userEmail);
        params.put("serviceName", serviceName);
        // The map keys must match the field names the server reads.
        params.put("subsciptionStatus", subscriptionStatus);
        // requestCode is read when Volley builds the body, not when the request is created.
        params.put("versionCode", String.valueOf(activity.requestCode));
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }
}
