package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The videos to play from the playlist screen: the clicked one last, the newer ones before it. The player
 * takes them from the end of the list, one after the other.
 */
public class NewerVideosEntity implements Parcelable {
    public List<VideoItemEntity> mVideos;

    public static final Parcelable.Creator<NewerVideosEntity> CREATOR = new Parcelable.Creator<NewerVideosEntity>() {

        @Override
        public NewerVideosEntity createFromParcel(Parcel in) {
            return new NewerVideosEntity(in);
        }

        @Override
        public NewerVideosEntity[] newArray(int size) {
            return new NewerVideosEntity[size];
        }
    };

    public NewerVideosEntity() {
    }

    protected NewerVideosEntity(Parcel in) {
        mVideos = in.createTypedArrayList(VideoItemEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mVideos);
    }
}
