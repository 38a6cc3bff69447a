package com.jalvalin.randomneighborchatNew.fblikepost.postdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Cached feed post, one row of table posts. The columns and their NOT NULL flags match
 * AppDatabase_Impl's schema.
 */
@Entity(tableName = "posts")
public class PostEntity {
    @PrimaryKey
    public int id;
    public String postmedia;
    public String postdesc;
    public String postowner;
    public String posttype;
    public String created_at;
    public int approved;
    public float postrate;
    public int likes;
    public int dislikes;
    public String ownerName;
    public String ownerAvatar;
    public String ownerGender;
    public int userLiked;
    public int userDisliked;
}
