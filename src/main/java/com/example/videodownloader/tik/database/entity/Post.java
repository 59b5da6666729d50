/*
 * Room row with a saved post's details, also Parcelable so that ViewPostActivity receives it as
 * the "post" extra. Its generated id becomes the postId of each of its Media rows. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.example.videodownloader.tik.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Post")
public class Post implements Parcelable {
    /**
     * A long, matching Media.postId and the value PostDao.insert returns; 0 on a new object lets
     * Room assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String comment;
    public String shortcode;
    public String username;
    @ColumnInfo(name = "profile_pic_url")
    public String profilePicUrl;
    public String fullname;

    public Post() {
    }

    /**
     * Reads in the order that writeToParcel writes: id, comment, shortcode, username,
     * profilePicUrl, fullname.
     */
    protected Post(Parcel in) {
        id = in.readLong();
        comment = in.readString();
        shortcode = in.readString();
        username = in.readString();
        profilePicUrl = in.readString();
        fullname = in.readString();
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is a contract with the Parcel constructor; adding a field means writing and
     * reading it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(comment);
        dest.writeString(shortcode);
        dest.writeString(username);
        dest.writeString(profilePicUrl);
        dest.writeString(fullname);
    }
}
