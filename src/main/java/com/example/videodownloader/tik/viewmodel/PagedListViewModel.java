/*
 * Exposes all stored posts with their media as a LiveData paged list, built once in the
 * constructor from the post DAO's paged data source.
 */
package com.example.videodownloader.tik.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.post.PostWithMedia;

public class PagedListViewModel extends AndroidViewModel {

    public LiveData<PagedList<PostWithMedia>> pagedList;

    public PagedListViewModel(Application application) {
        super(application);

        initPagedList(application);
    }

    private void initPagedList(Context context) {
        // Pages hold 20 posts each. Placeholders are off, so the list grows as pages load instead
        // of reporting the full count up front.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build();
        DataSource.Factory<Integer, PostWithMedia> factory = AppDatabase.getInstance(context).postDao().getAllPostsPaged();
        pagedList = (new LivePagedListBuilder<>(factory, config)).build();
    }

}
