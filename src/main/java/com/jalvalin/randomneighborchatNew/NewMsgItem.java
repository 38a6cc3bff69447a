package com.jalvalin.randomneighborchatNew;

/**
 * One unread conversation, a row of the table mynewmessages: shown by the incoming-messages tab
 * and the room supervisors list, and written by the push and download services.
 */
public class NewMsgItem implements Cloneable {

    public String name;
    public String email;
    public String gender;
    public int age;
    public String regId;
    public String gcmRegId;
    public String flag;
    public String avatar;
    /** The local date or time of the last message, as the incoming tab formats it. */
    public String location;
    public String timestamp;
    public String rank;
    public String activityLevel;
    public String deviceId;
    public String count;
    public int type;
    public int msgType;

    public NewMsgItem() {
    }

    @Override
    public NewMsgItem clone() {
        try {
            return (NewMsgItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
