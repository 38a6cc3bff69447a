/*
 * Wrapper whose only content is the RoomInitials object under the JSON key roominitials.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import com.google.gson.annotations.SerializedName;

public class RoomInitialsResponse {
    @SerializedName("roominitials")
    private RoomInitials roomInitials;

    public RoomInitials getRoomInitials() {
        return roomInitials;
    }
}
