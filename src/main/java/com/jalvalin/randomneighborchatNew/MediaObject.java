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

}
