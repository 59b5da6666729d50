package com.example.videodownloader.tik.database.post;

import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;

import java.util.List;

/**
 * A post with its Media rows, as PostDaoImpl fills it.
 */
public class PostWithMedia {
    public Post post;
    public List<Media> media;
}
