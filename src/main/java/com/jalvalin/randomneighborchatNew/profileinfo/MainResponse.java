/*
 * Result type of Api.getUserBulks: Gson maps the reply's creditResponse and bulkResponse objects
 * straight onto the nested detail classes, and either getter returns null when its key is absent.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import com.google.gson.annotations.SerializedName;

public class MainResponse {

    @SerializedName("creditResponse")
    private CreditResponse.CreditResponseDetails creditResponse;

    @SerializedName("bulkResponse")
    private BulkResponse.BulkResponseDetails bulkResponse;

    public final CreditResponse.CreditResponseDetails getCreditResponse(){
        return creditResponse;
    }

    public final BulkResponse.BulkResponseDetails getBulkResponse(){
        return bulkResponse;
    }
}
