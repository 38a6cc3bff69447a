package com.jalvalin.randomneighborchatNew;

/**
 * Plain holder with public mutable fields; each one is null until assigned.
 */
public class MediaObject {
    public String path;
    public String caption;
    public String title;
    public String thumbnailPath;
    public String mimeType;
    // A video of the media share list: post id, post name, poster name, video address, rating.
    public String id;
    public String postName;
    public String name;
    public String mediaUrl;
    public String postRate;

}
