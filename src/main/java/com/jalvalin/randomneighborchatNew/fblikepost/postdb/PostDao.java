/*
 * Room DAO for the posts cache that deletes every row, reads every row, or inserts a batch.
 */
package com.jalvalin.randomneighborchatNew.fblikepost.postdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface PostDao {
    @Query("DELETE FROM posts")
    void deleteAll();

    @Query("SELECT * FROM posts")
    ArrayList<PostEntity> getCachedPosts();

    /**
     * With no conflict strategy the insert aborts on a duplicate id, which is the primary key, so
     * both loaders empty the table before a fetch.
     */
    @Insert
    void insertAll(ArrayList<PostEntity> posts);
}
