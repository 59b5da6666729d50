/*
 * Room DAO for single Media rows: insert returns the new row id, update and delete match rows by
 * the primary key id, and deleteByPostId removes every media row of one post.
 */
package com.example.videodownloader.tik.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.videodownloader.tik.database.entity.Media;

@Dao
public interface MediaDao {
    @Insert
    long insert(Media media);

    @Update
    void update(Media media);

    @Delete
    void delete(Media media);

    @Query("DELETE FROM Media WHERE post_id = :postId")
    void deleteByPostId(long postId);
}
