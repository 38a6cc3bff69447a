/*
 * Holds one public room's fields, all strings; clone makes a shallow copy, which is enough because
 * Strings are immutable.
 */
package com.jalvalin.randomneighborchatNew;

/**
 * One public room (table mainroomsoffline).
 */
public class RoomList implements Cloneable {

    public String roomId;
    public String roomName;
    public String roomIcon;
    public String members;

    public RoomList() {
    }

    @Override
    public RoomList clone() {
        try {
            return (RoomList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
