/*
 * Plain data holder for one feed post, as received in the server's post list, with one getter and
 * one setter per field. PostActivity shows these objects through its adapter and copies them field
 * by field into PostEntity rows for the local cache; every field except liked is copied.
 * onPostClick reads getId to report a post.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

public class Post {
    /**
     * id is the value sent when a post is reported and the value copied into PostEntity.id.
     */
    private int id;
    /**
     * liked has a getter and a setter, but toPostEntities does not copy it, so it is not kept in
     * the cache.
     */
    private boolean liked;
    private String postmedia;
    private String postdesc;
    private String postowner;
    private String posttype;
    /**
     * Kept as the string the server sends; nothing here parses it.
     */
    private String created_at;
    private int approved;
    /**
     * The only floating-point field; it is copied unchanged into PostEntity.postrate.
     */
    private float postrate;
    private String ownerAvatar;
    private String ownerName;
    private String ownerGender;
    private int likes;
    private int dislikes;
    private int userLiked;
    private int userDisliked;

    public int getApproved() {
        return approved;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getDislikes() {
        return dislikes;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public String getOwnerGender() {
        return ownerGender;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPostdesc() {
        return postdesc;
    }

    public String getPostmedia() {
        return postmedia;
    }

    public String getPostowner() {
        return postowner;
    }

    public float getPostrate() {
        return postrate;
    }

    public String getPosttype() {
        return posttype;
    }

    public int getUserDisliked() {
        return userDisliked;
    }

    public int getUserLiked() {
        return userLiked;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public void setOwnerGender(String ownerGender) {
        this.ownerGender = ownerGender;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPostdesc(String postdesc) {
        this.postdesc = postdesc;
    }

    public void setPostmedia(String postmedia) {
        this.postmedia = postmedia;
    }

    public void setPostowner(String postowner) {
        this.postowner = postowner;
    }

    public void setPostrate(float postrate) {
        this.postrate = postrate;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
    }

    public void setUserDisliked(int userDisliked) {
        this.userDisliked = userDisliked;
    }

    public void setUserLiked(int userLiked) {
        this.userLiked = userLiked;
    }
}
