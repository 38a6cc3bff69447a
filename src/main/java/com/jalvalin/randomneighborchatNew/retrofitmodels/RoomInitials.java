/*
 * Room setup data mapped from lowercase JSON keys through Gson annotations. It holds three lists
 * of Admin entries, a list of SpecialAccess entries and a numeric style id.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomInitials {
    @SerializedName("roomadmins")
    private List<Admin> roomAdmins;
    @SerializedName("assignsupervisors")
    private List<Admin> assignSupervisors;
    @SerializedName("authorizesendroomimage")
    private List<Admin> authorizeSendRoomImage;
    @SerializedName("spacc")
    private List<SpecialAccess> spAcc;
    /**
     * As a primitive, styleId reads 0 when the key is absent, while absent lists stay null.
     */
    @SerializedName("styleid")
    private int styleId;

    public List<Admin> getRoomAdmins() {
        return roomAdmins;
    }

    public List<Admin> getAssignSupervisors() {
        return assignSupervisors;
    }

    public List<Admin> getAuthorizeSendRoomImage() {
        return authorizeSendRoomImage;
    }

    public List<SpecialAccess> getSpAcc() {
        return spAcc;
    }

    public int getStyleId() {
        return styleId;
    }
}
