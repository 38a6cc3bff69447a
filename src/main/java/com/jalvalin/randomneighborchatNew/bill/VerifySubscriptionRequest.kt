/*
 * Volley POST that sends a subscription purchase's JSON and signature, plus the current user's
 * email, to the server for verification.
 */
package com.jalvalin.randomneighborchatNew.bill

import com.android.billingclient.api.Purchase
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance

class VerifySubscriptionRequest(responseListener: Response.Listener<String?>?, errorListener: Response.ErrorListener?, val purchase: Purchase?) : StringRequest(
    Request.Method.POST, "https://billing.example/gcm_server_php/verifySub_new.php", responseListener, errorListener) {
    /**
     * Builds the form body when Volley sends the request; purchase must be non-null, and after the
     * first !! smart-casts it, the second access needs none.
     */
    public override fun getParams(): Map<String?, String?>? {
        val params: MutableMap<String?, String?> = HashMap()
        params["myResponseData"] = purchase!!.originalJson
        params["mySignature"] = purchase.signature
        params["email"] = SocketInstance.currentUser.email
        return params
    }
}
