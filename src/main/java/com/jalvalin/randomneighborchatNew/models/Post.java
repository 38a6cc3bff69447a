/*
 * Post model with a seven-argument constructor and no fields or methods.
 */
package com.jalvalin.randomneighborchatNew.models;

public class Post {

    public Post(String title, String section, String author, String date, String url, int epochTime, int temperature) {
    }
}
