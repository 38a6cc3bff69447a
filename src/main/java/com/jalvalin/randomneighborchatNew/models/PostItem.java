package com.jalvalin.randomneighborchatNew.models;

/**
 * One post of the media share list (tables offlineuserpost and userpost), and one post announced
 * by a push.
 */
public class PostItem implements Cloneable {

    public String postId;
    public String ownerEmail;
    public String postDesc;
    public String iconPath;
    public String postType;
    public String postName;
    public String posterName;
    public String posterRank;
    public String posterActivity;
    public String deviceId;
    public String postRating;
    public String noOfLikes;
    public String noOfComments;

    // The names that the push service uses for the same post.
    public String owner;
    public String description;
    public String type;
    public String name;
    public String posterActivityLevel;
    public String posterDeviceId;
    public String rate;
    public String likeCount;
    public String commentCount;

    public PostItem() {
    }

    public String getPostId() {
        return postId;
    }

    @Override
    public PostItem clone() {
        try {
            return (PostItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
