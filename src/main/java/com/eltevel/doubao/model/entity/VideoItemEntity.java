/*
 * Plain video data, filled through setters, carried between screens as a Parcelable and turned
 * into database column values. writeToParcel and readFromParcel move nineteen values in one shared
 * order, which is the whole Parcel format. toContentValues writes a subset of the fields and skips
 * null strings. getPicUrlDigest derives the picture's cache key from the picture URL on each call.
 */
package com.eltevel.doubao.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.fw.util.Digest;
import com.eltevel.doubao.model.db.VideoColumns;

/**
 * A video (an item) of an album or playlist. It travels to the player screen inside an Intent and is kept in the
 * watch history (see {@link #toContentValues()}).
 */
public class VideoItemEntity implements Parcelable {
    private String mId;
    private String mCode;
    private String mTitle;
    private String mSubTitle;
    private String mAlias;
    private String mDesc;
    private String mPicUrl;
    private String mBigPicUrl;
    /**
     * Kept as the text the setter received; nothing here parses it.
     */
    private String mPubDate;
    /** ms */
    private long mTotalTime;
    private int mPlayTimes;
    private int mCommentCount;
    private String mChannelId;
    private String mContainerChannelId;
    private String mPlaylistCode;
    /**
     * Defaults to an empty string, so toContentValues writes SOURCE_NAME even when it was never
     * set; only an explicit null keeps it out.
     */
    private String mSourceName = "";
    /** SourceTypeUtill id of the album or playlist the video is listed in. */
    private int mContainerSourceType;
    private boolean mHasWatched;
    private boolean mLastWatched;

    /**
     * Unlike AlbumEntity, the creator builds an empty entity and then fills it through
     * readFromParcel.
     */
    public static final Parcelable.Creator<VideoItemEntity> CREATOR = new Parcelable.Creator<VideoItemEntity>() {

        @Override
        public VideoItemEntity createFromParcel(Parcel in) {
            VideoItemEntity video = new VideoItemEntity();
            video.readFromParcel(in);
            return video;
        }

        @Override
        public VideoItemEntity[] newArray(int size) {
            return new VideoItemEntity[size];
        }
    };

    public VideoItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nineteen values: thirteen strings, one long, three ints and two booleans as ints; the
        // order must match readFromParcel one for one.
        dest.writeString(mId);
        dest.writeString(mCode);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mAlias);
        dest.writeString(mDesc);
        dest.writeString(mPicUrl);
        dest.writeString(mBigPicUrl);
        dest.writeString(mPubDate);
        dest.writeLong(mTotalTime);
        dest.writeInt(mPlayTimes);
        dest.writeInt(mCommentCount);
        dest.writeString(mChannelId);
        dest.writeString(mContainerChannelId);
        dest.writeString(mPlaylistCode);
        dest.writeString(mSourceName);
        dest.writeInt(mContainerSourceType);
        // Booleans are written as 1 or 0.
        dest.writeInt(mHasWatched ? 1 : 0);
        dest.writeInt(mLastWatched ? 1 : 0);
    }

    /**
     * Private and called only by CREATOR; changing the order here without the same change in
     * writeToParcel moves values into the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        mId = in.readString();
        mCode = in.readString();
        mTitle = in.readString();
        mSubTitle = in.readString();
        mAlias = in.readString();
        mDesc = in.readString();
        mPicUrl = in.readString();
        mBigPicUrl = in.readString();
        mPubDate = in.readString();
        mTotalTime = in.readLong();
        mPlayTimes = in.readInt();
        mCommentCount = in.readInt();
        mChannelId = in.readString();
        mContainerChannelId = in.readString();
        mPlaylistCode = in.readString();
        mSourceName = in.readString();
        mContainerSourceType = in.readInt();
        // Any nonzero int reads back as true.
        mHasWatched = in.readInt() != 0;
        mLastWatched = in.readInt() != 0;
    }

    /**
     * The columns of the watched_video / last_wtached_video tables this entity holds. String columns are
     * written only when set, so an update does not blank what the row already has.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The item code is put unconditionally, so a null code is stored as a NULL column value
        // rather than left out.
        values.put(VideoColumns.ITEM_CODE, mCode);
        putIfSet(values, VideoColumns.ITEM_ID, mId);
        putIfSet(values, VideoColumns.PLAYLIST_CODE, mPlaylistCode);
        putIfSet(values, VideoColumns.TITLE, mTitle);
        putIfSet(values, VideoColumns.SUB_TITLE, mSubTitle);
        putIfSet(values, VideoColumns.PIC_URL, mPicUrl);
        putIfSet(values, VideoColumns.ALIAS, mAlias);
        putIfSet(values, VideoColumns.DESC, mDesc);
        putIfSet(values, VideoColumns.PUB_DATE, mPubDate);
        // The total time is always written, as 0 when never set, unlike the string columns guarded
        // by putIfSet.
        values.put(VideoColumns.TOTAL_TIME, mTotalTime);
        putIfSet(values, VideoColumns.CHANNEL_ID, mChannelId);
        putIfSet(values, VideoColumns.CONTAINER_CHANNEL_ID, mContainerChannelId);
        putIfSet(values, VideoColumns.SOURCE_NAME, mSourceName);
        // Big picture URL, play times, comment count, source type and the watched flags are not
        // written here; they only travel in the Parcel.
        return values;
    }

    /**
     * Skips only null; an empty string is still written and would overwrite a stored value on
     * update.
     */
    private static void putIfSet(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    /**
     * The key of the picture in the image cache: the same digest as ImageResEntity.getUrlDigest() of that URL.
     */
    public String getPicUrlDigest() {
        // Computed on each call from the current picture URL; null when none is set, without
        // calling Digest.
        return mPicUrl == null ? null : Digest.digest(mPicUrl);
    }

    public String getBigPicUrl() {
        return mBigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        // Carried in the Parcel only; toContentValues does not write it.
        mBigPicUrl = bigPicUrl;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String pubDate) {
        mPubDate = pubDate;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long totalTime) {
        // Milliseconds; written to TOTAL_TIME as is, so 0 there also stands for never set.
        mTotalTime = totalTime;
    }

    public int getPlayTimes() {
        return mPlayTimes;
    }

    public void setPlayTimes(int playTimes) {
        mPlayTimes = playTimes;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getContainerChannelId() {
        return mContainerChannelId;
    }

    public void setContainerChannelId(String containerChannelId) {
        mContainerChannelId = containerChannelId;
    }

    public String getPlaylistCode() {
        return mPlaylistCode;
    }

    /**
     * Written to PLAYLIST_CODE only when non-null.
     */
    public void setPlaylistCode(String playlistCode) {
        mPlaylistCode = playlistCode;
    }

    /**
     * Empty string by default; null only if set to null or read that way from a Parcel.
     */
    public String getmSourceName() {
        return mSourceName;
    }

    public void setmSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public int getmContainerSourceType() {
        return mContainerSourceType;
    }

    public void setmContainerSourceType(int containerSourceType) {
        mContainerSourceType = containerSourceType;
    }

    public boolean isHasWatched() {
        return mHasWatched;
    }

    /**
     * Parcelled with the entity but not part of the stored columns.
     */
    public void setHasWatched(boolean hasWatched) {
        mHasWatched = hasWatched;
    }

    public boolean lastWatched() {
        return mLastWatched;
    }

    /**
     * Like hasWatched, carried only in the Parcel.
     */
    public void setLastWatched(boolean lastWatched) {
        mLastWatched = lastWatched;
    }
}
