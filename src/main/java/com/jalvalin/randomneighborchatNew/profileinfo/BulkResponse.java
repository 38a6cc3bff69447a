/*
 * Gson model for a bulkResponse JSON object; the nested details class maps no_of_bulks, valid_till
 * and qstatus onto read-only getters. MainResponse uses the nested class directly for its own
 * bulkResponse key.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import com.google.gson.annotations.SerializedName;

public class BulkResponse {

    @SerializedName("bulkResponse")
    private BulkResponseDetails bulkResponse;


    public static class BulkResponseDetails {
        @SerializedName("no_of_bulks")
        private int noOfBulks;

        @SerializedName("valid_till")
        private String validTill;

        @SerializedName("qstatus")
        private String status;

        public final int getNoOfBulks() {
            return noOfBulks;
        }

        public final String getValidTill() {
            return validTill;
        }

        public final String getStatus() {
            return status;
        }
    }


}
