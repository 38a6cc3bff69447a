/*
 * Holds one user room's fields, all strings; clone makes a shallow copy through Object.clone, and
 * because the class is Cloneable, the checked exception cannot occur and is only rethrown
 * unchecked.
 */
package com.jalvalin.randomneighborchatNew;

/**
 * One room that a user created (table userroomsoffline).
 */
public class RoomListUser implements Cloneable {

    public String roomId;
    public String roomName;
    public String roomDesc;
    public String members;

    public RoomListUser() {
    }

    @Override
    public RoomListUser clone() {
        try {
            return (RoomListUser) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
