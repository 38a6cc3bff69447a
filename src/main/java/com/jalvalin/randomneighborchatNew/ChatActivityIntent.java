package com.jalvalin.randomneighborchatNew;

/**
 * Plain holder. Every field stays null until it is assigned.
 */
public class ChatActivityIntent {
    public String avatarUrl;
    public String country;
    public String email;
    public String nickname;
}
