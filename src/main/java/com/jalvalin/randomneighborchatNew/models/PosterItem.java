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
