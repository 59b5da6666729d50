/*
 * Shows saved posts page by page from a paged list, one row per post with its media. The diff
 * callback decides which rows are rebound when a new page list arrives. bind picks the thumbnail
 * from the first media file on disk, or falls back to the profile picture. It also wires an
 * options menu that deletes the files and database rows, opens the profile or post URL, or shares
 * every media file. Tapping a row passes its entry to EntryCallback.
 */
package com.example.videodownloader.tik.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.post.PostWithMedia;
import com.example.videodownloader.tik.listener.EntryCallback;

import java.io.File;
import java.util.ArrayList;

import tikstar.nowatermark.tiktokvideodownloader.savetiktokvideo.R;

public class VideoListAdapter extends PagedListAdapter<PostWithMedia, VideoListAdapter.VideoViewHolder> {

    Context context;
     EntryCallback  listener;
    /**
     * The paging library uses this callback to compare old and new lists and to animate only the
     * rows that changed.
     */
    private static final DiffUtil.ItemCallback<PostWithMedia> diffCallback = new DiffUtil.ItemCallback<PostWithMedia>() {
        @Override
        public boolean areItemsTheSame(@NonNull PostWithMedia oldItem, @NonNull PostWithMedia newItem) {
            // Two rows count as the same item only if both the post id and the media count match.
            // For example, post 7 going from 1 to 3 media is treated as a removed row plus an
            // inserted row.
            return oldItem.post.id == newItem.post.id && oldItem.media.size()==newItem.media.size();
        }

        @Override
        public boolean areContentsTheSame(@NonNull PostWithMedia oldItem, @NonNull PostWithMedia newItem) {
            // Only the same instance counts as unchanged, so any freshly loaded object with equal
            // data is still rebound.
            return oldItem == newItem;
        }
    };

    public VideoListAdapter(Context context, EntryCallback  listener) {
        super(diffCallback);
        this.context = context;
        this.listener = listener;
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView profileImage;
        TextView username;
        TextView comment;
        TextView duration;
        TextView optionsView;


         VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            profileImage = v.findViewById(R.id.imgProfile);
            username = v.findViewById(R.id.username);
            comment = v.findViewById(R.id.comment);
            duration = v.findViewById(R.id.duration);
            optionsView = v.findViewById(R.id.textViewOptions);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem can return null for a placeholder in a paged list. A tap while the
                    // layout is pending (position -1) is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onEntrySelected(getItem(getAdapterPosition()));
                }
            });
        }

        /**
         * @param entry the post and its media shown in this row.
         */
         void bind(PostWithMedia entry) {
             Glide.with(context).load(entry.post.profilePicUrl).into(profileImage);
             // Without media, or when the first media file is no longer on disk, the profile
             // picture stands in for the thumbnail.
             if(entry.media.size() > 0){

                 // shareUrl is used here as a local file path, so File.exists checks the
                 // downloaded copy.
                 if (new File(entry.media.get(0).shareUrl).exists())
                     Glide.with(context).load(entry.media.get(0).shareUrl).into(thumbnail);
                 else Glide.with(context).load(entry.post.profilePicUrl).into(thumbnail);
             }else {
                 Glide.with(context).load(entry.post.profilePicUrl).into(thumbnail);
             }

             username.setText(entry.post.username);
            comment.setText(entry.post.comment);
            // The count shows every media entry of the post, e.g. 2 entries gives "2 Media".
            duration.setText(entry.media.size()+" "+"Media");

            // The listener is set again on each bind, so the menu always acts on the entry most
            // recently bound to this holder.
            optionsView.setOnClickListener(v -> {
                PopupMenu popupMenu = new PopupMenu(context, optionsView);
                popupMenu.inflate(R.menu.options_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                builder.setMessage("Are you sure want to delete?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // Files are removed first and then the rows, so the
                                                // files are already gone by the time the database
                                                // delete refreshes the list.
                                                for(Media media : entry.media) {
                                                    File file = new File(media.shareUrl);
                                                    if (file.exists()) file.delete();
                                                }
                                                // The media rows are deleted by post id before the
                                                // post row itself.
                                                AppDatabase.getInstance(context).mediaDao().deleteByPostId(entry.post.id);
                                                AppDatabase.getInstance(context).postDao().delete(entry.post);
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();

                                break;
                            case R.id.openProfile:
                                // The username is appended to the profile web address and opened
                                // with ACTION_VIEW in whatever app handles that link.
                                String profileUrl = "https://www.tiktok.com/@" + entry.post.username;
                                Intent profileIntent = new Intent(Intent.ACTION_VIEW);
                                profileIntent.setData(Uri.parse(profileUrl));
                                context.startActivity(profileIntent);
                                break;
                            case R.id.viewoninsta:
                                // The stored shortcode is parsed as the full URI to open, so it
                                // must already hold a complete link.
                                String postUrl = entry.post.shortcode;
                                Intent postIntent = new Intent(Intent.ACTION_VIEW);
                                postIntent.setData(Uri.parse(postUrl));
                                context.startActivity(postIntent);
                                break;
                            case R.id.share:
                                ArrayList<Uri> files = new ArrayList<>();
                                // From API 24 a file URI cannot be shared with other apps, so
                                // content URIs from the FileProvider are used. The authority is
                                // the package name plus ".provider".
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    for (Media media : entry.media) {
                                        files.add(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(media.getShareUrl())));
                                    }
                                } else {
                                    for (Media media : entry.media) {
                                        files.add(Uri.fromFile(new File(media.getShareUrl())));
                                    }
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                // The wildcard type allows images and videos in one share.
                                intent.setType("*/*");
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                // This flag lets the receiving app read the content URIs without
                                // holding storage permission.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // getItem returns the entry from the current paged list, or null for a placeholder that
        // has not loaded yet.
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video, parent, false);
        return new VideoViewHolder(itemView);
    }
}
