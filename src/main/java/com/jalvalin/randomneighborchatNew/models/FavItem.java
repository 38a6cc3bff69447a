/*
 * A plain holder of one chat-history contact's profile fields, which clone copies.
 */
package com.jalvalin.randomneighborchatNew.models;

/**
 * One contact of the chat history (table myhistory).
 */
public class FavItem implements Cloneable {

    public String nickName;
    public int age;
    public String email;
    public String gender;
    public String locLat;
    public String locLong;
    public String regId;
    public String flag;
    public String avatar;
    public String rank;
    public String activityLevel;
    public String deviceId;
    public String subStatus;

    public FavItem() {
    }

    @Override
    public FavItem clone() {
        try {
            return (FavItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
