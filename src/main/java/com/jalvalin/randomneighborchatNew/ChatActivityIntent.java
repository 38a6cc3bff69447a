package com.jalvalin.randomneighborchatNew;

/**
 * Plain holder. Every field stays null until it is assigned.
 */
public class ChatActivityIntent {
    public String avatarUrl;
    public String country;
    public String email;
    public String nickname;
    // sender's name, the sender's own id of the message (for the read receipt) and the local row _id
    public String name;
    public String outgoingId;
    public String messageId;
}
