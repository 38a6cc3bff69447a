/*
 * Describes one post together with the member who posted it, all as public fields, plus a shallow
 * clone and a title getter.
 */
package com.jalvalin.randomneighborchatNew.models;

import java.util.concurrent.CopyOnWriteArrayList;

public class PosterItem implements Cloneable {

    public String title;
    public String subtitle=null;
    public String category;
    public String summary;

    public String imageUrl;

    public String place;

    public String date;

    public String tags;

    public String thumbnail;

    public String author;

    public String link;

    public CopyOnWriteArrayList comments;
    // The poster of a post, as the push message of a new post describes him
    public String ownerEmail;
    public String name;
    public String rank;
    public String activityLevel;
    public String gender;
    public String age;
    public String regId;
    public String locLat;
    public String locLong;
    public String deviceId;
    public String followerCount;

    /**
     * super.clone copies references, so a clone shares the same comments list with the original;
     * changes to that list show in both.
     */
    @Override
    public final PosterItem clone() {
        try {
            return (PosterItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final String getTitle() {
        return title;
    }
}
