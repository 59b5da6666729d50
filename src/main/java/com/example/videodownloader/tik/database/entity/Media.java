/*
 * Room row for one saved file of a post, and also Parcelable so it can travel in intents to the
 * viewer screens. postId links the row to its Post, and the screens treat isVideo 1 as a video.
 * The parcel constructor reads fields in exactly the order that writeToParcel writes them.
 */
package com.example.videodownloader.tik.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Media")
public class Media implements Parcelable {
    /**
     * A new object has id 0, which makes Room assign the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "share_url")
    public String shareUrl;
    @ColumnInfo(name = "share_thumb_url")
    public String shareThumbUrl;
    @ColumnInfo(name = "post_id")
    public long postId;
    /**
     * Used as a flag: the screens check for 1 to play a video, and any other value is shown as an
     * image.
     */
    public int isVideo;
    public String url;
    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;

    public Media() {
    }

    /**
     * The order must match writeToParcel field for field; a field added in one place and not the
     * other shifts every later read.
     */
    protected Media(Parcel in) {
        id = in.readInt();
        shareUrl = in.readString();
        shareThumbUrl = in.readString();
        postId = in.readLong();
        isVideo = in.readInt();
        url = in.readString();
        thumbUrl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when it unparcels, for example in
     * getParcelableExtra in PlayVideoFullscreenActivity.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shareUrl);
        dest.writeString(shareThumbUrl);
        dest.writeLong(postId);
        dest.writeInt(isVideo);
        dest.writeString(url);
        dest.writeString(thumbUrl);
    }
}
