package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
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
        int size = in.readInt();
        if (size >= 0) {
            mVideos = new ArrayList<VideoItemEntity>(size);
            for (int i = 0; i < size; i++) {
                mVideos.add(in.readInt() != 0 ? VideoItemEntity.CREATOR.createFromParcel(in) : null);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mVideos == null) {
            dest.writeInt(-1);
            return;
        }
        // mVideos may be a subList view: copy it before walking it.
        List<VideoItemEntity> videos = new ArrayList<VideoItemEntity>(mVideos);
        dest.writeInt(videos.size());
        for (VideoItemEntity video : videos) {
            if (video == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                video.writeToParcel(dest, flags);
            }
        }
    }
}
