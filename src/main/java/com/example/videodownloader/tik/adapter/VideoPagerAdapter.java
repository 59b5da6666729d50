/*
 * Pages through a post's media, one detail fragment per Media in the caller's list. Because
 * getItemPosition always answers POSITION_NONE, each notifyDataSetChanged rebuilds every page, so
 * removeItem takes effect at once.
 */
package com.example.videodownloader.tik.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.download.MediaDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<Media> items;

    public VideoPagerAdapter(FragmentManager fm, ArrayList<Media> items) {
        super(fm);
        this.items = items;
    }

    /**
     * Guards removeItem so that nothing is removed from an empty list.
     */
    boolean hasItems() {
        return items.size() > 0;
    }
    public void removeItem(int lastPosition){
        if (hasItems()){
            // lastPosition must be in range, or remove throws IndexOutOfBoundsException.
            items.remove(lastPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call and given the Media at that position.
        MediaDetailFragment fragment = MediaDetailFragment.newInstance();
        fragment.setMediaItem(items.get(position));
        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and recreate all fragments, so no page
        // keeps showing a removed item.
        return POSITION_NONE;
    }
}
