/*
 * Plain album data, filled through setters and carried between screens as a Parcelable. The Parcel
 * constructor and writeToParcel move the eleven fields in the same order, and that shared order is
 * the whole wire format, so a field added to one side must be added at the same place on the
 * other.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album (or playlist) as listed on the albums screen; it travels to the playlist screen inside an Intent.
 */
public class AlbumEntity implements Parcelable {
    private String mId;
    private String mName;
    private String mPlaylistCode;
    private int mPlaylistCount;
    private String mPicUrl;
    private String mSearchNav;
    /**
     * Starts as an empty string, so an entity whose channel was never set gives an empty id rather
     * than null, also after a Parcel round trip.
     */
    private String mChannelId = "";
    private String[] mItemCodes;
    /** SourceTypeUtill id: 0 playlist, 1 superplaylist, 2 album, 3 superalbum. */
    private int mType;
    private int mNewItems;
    private boolean mLastWatched;

    /**
     * Android rebuilds the entity from an Intent through this public static CREATOR field, which
     * must keep this name.
     */
    public static final Parcelable.Creator<AlbumEntity> CREATOR = new Parcelable.Creator<AlbumEntity>() {

        @Override
        public AlbumEntity createFromParcel(Parcel in) {
            return new AlbumEntity(in);
        }

        @Override
        public AlbumEntity[] newArray(int size) {
            return new AlbumEntity[size];
        }
    };

    public AlbumEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes; a mismatch shifts every later value into the
     * wrong field.
     */
    protected AlbumEntity(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mPlaylistCode = in.readString();
        mPlaylistCount = in.readInt();
        mPicUrl = in.readString();
        mSearchNav = in.readString();
        mChannelId = in.readString();
        // Paired with writeStringArray: a null array comes back as null, and an empty one as
        // empty.
        mItemCodes = in.createStringArray();
        mType = in.readInt();
        mNewItems = in.readInt();
        // The boolean travels as an int: it is written as 1 or 0, and any nonzero value reads back
        // as true.
        mLastWatched = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPlaylistCode);
        dest.writeInt(mPlaylistCount);
        dest.writeString(mPicUrl);
        dest.writeString(mSearchNav);
        dest.writeString(mChannelId);
        dest.writeStringArray(mItemCodes);
        dest.writeInt(mType);
        dest.writeInt(mNewItems);
        dest.writeInt(mLastWatched ? 1 : 0);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPlaylistCode() {
        return mPlaylistCode;
    }

    public void setPlaylistCode(String playlistCode) {
        mPlaylistCode = playlistCode;
    }

    public int getPlaylistCount() {
        return mPlaylistCount;
    }

    public void setPlaylistCount(int playlistCount) {
        mPlaylistCount = playlistCount;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getSearchNav() {
        return mSearchNav;
    }

    public void setSearchNav(String searchNav) {
        mSearchNav = searchNav;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setItemCodes(String[] itemCodes) {
        mItemCodes = itemCodes;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getNewItems() {
        return mNewItems;
    }

    public void setNewItems(int newItems) {
        mNewItems = newItems;
    }

    public boolean lastWatched() {
        return mLastWatched;
    }

    public void setLastWatched(boolean lastWatched) {
        mLastWatched = lastWatched;
    }
}
