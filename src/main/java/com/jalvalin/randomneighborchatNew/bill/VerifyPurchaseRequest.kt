/*
 * Volley POST that sends an in-app purchase's original JSON and signature to the server for
 * verification; BillingDataSource attaches the response and error listeners.
 */
package com.jalvalin.randomneighborchatNew.bill

import com.android.billingclient.api.Purchase
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class VerifyPurchaseRequest(responseListener: Response.Listener<String?>?, errorListener: Response.ErrorListener?, val purchase: Purchase?) : StringRequest(
    Request.Method.POST, "https://billing.example/gcm_server_php/verifyNew.php", responseListener, errorListener) {

    /**
     * Volley form-encodes this map as the POST body; a null purchase throws here.
     */
    public override fun getParams(): Map<String?, String?>? {
        val params: MutableMap<String?, String?> = HashMap()
        params["myResponseData"] = purchase!!.originalJson
        params["mySignature"] = purchase!!.signature
        return params
    }
}
