/*
 * Shows download rows in a RecyclerView, backed by a list that the caller passes in and the
 * adapter changes in place. addItem puts a new download at the top, and updateItem swaps an
 * existing entry; both redraw the whole list. Each bound row shows either a progress block or a
 * media block with a thumbnail, chosen by the item's status. A tap on a row reports its adapter
 * position to the PositionCallback.
 */
package com.example.videodownloader.tik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.videodownloader.tik.listener.PositionCallback;
import com.example.videodownloader.tik.utils.DownloadItem;

import java.util.ArrayList;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * This is the caller's own list, not a copy, so a change made through addItem or updateItem is
     * also seen by whoever holds the list.
     */
    ArrayList<DownloadItem> items;
    Context context;
    PositionCallback listener;

    public DownloadAdapter(ArrayList<DownloadItem> items, Context context, PositionCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage, thumbnail;
        TextView username;
        TextView comment;
        TextView progressText;
        TextView mediaCount;
        ProgressBar progressBar;
        View progressLayout;
        View mediaLayout;
        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
            profileImage = itemView.findViewById(R.id.imgProfile);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            username = itemView.findViewById(R.id.username);
            comment = itemView.findViewById(R.id.comment);
            mediaCount = itemView.findViewById(R.id.duration);
            progressText = itemView.findViewById(R.id.tv);
            mediaLayout = itemView.findViewById(R.id.mediaLayout);
            progressLayout = itemView.findViewById(R.id.progressbarLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while the layout is pending; such a tap
                    // is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onPositionSelected(getAdapterPosition());
                }
            });
        }
    }

    public void addItem(DownloadItem item) {
        // Inserting at index 0 moves every existing row down one place, so the new download
        // appears first.
        items.add(0, item);
        // A full refresh is used because every position after the insertion has shifted.
        notifyDataSetChanged();
    }

    /**
     * This method called when binding data to a view holder.
     *
     */
    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        // Glide loads the profile picture asynchronously into the recycled ImageView, replacing
        // what the holder showed before.
        Glide.with(context).load(item.profilePicUrl).into(holder.profileImage);
        holder.username.setText(item.username);
        holder.comment.setText(item.comment);
        // The progress is shown as a percentage, so for example 42 is displayed as "42%" and also
        // fills the circular bar to 42.
        holder.progressText.setText(item.progress + "%");
        holder.progressBar.setProgress(item.progress);
        // status 1 shows the media block in place of the progress block
        if (item.status==1){
                holder.progressLayout.setVisibility(View.GONE);
                holder.mediaLayout.setVisibility(View.VISIBLE);
                // The count is the size of configs, e.g. 3 entries shows "3 Media"; configs
                // must be non-null when status is 1.
                holder.mediaCount.setText(item.configs.size()+" "+"Media");
                Glide.with(context).load(item.shareUrl).into(holder.thumbnail);
        }else {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.mediaLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_download, parent, false);
        return new DownloadViewHolder(v);
    }

    public void updateItem(DownloadItem item) {
        // indexOf matches through DownloadItem's equals. The item must already be in the list,
        // because a -1 index makes set throw IndexOutOfBoundsException.
        int index = items.indexOf(item);
        items.set(index, item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
