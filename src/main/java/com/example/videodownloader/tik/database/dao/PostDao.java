/*
 * Post access written by hand in PostDaoImpl: insert returns the new post id, which Media rows
 * then store as postId, and the reads return posts paired with their media.
 */
package com.example.videodownloader.tik.database.dao;

import androidx.paging.DataSource;

import com.example.videodownloader.tik.database.entity.Post;
import com.example.videodownloader.tik.database.post.PostWithMedia;

import java.util.List;

public interface PostDao {
    void delete(Post post);

    long insert(Post post);

    List<PostWithMedia> getAllPosts();

    PostWithMedia getPostById(long postId);

    DataSource.Factory<Integer, PostWithMedia> getAllPostsPaged();
}
