/*
 * A video record extended with the last play time and position, written to the watch history and
 * last-watched tables through toContentValues.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;

import com.eltevel.doubao.model.entity.VideoItemEntity;

public class WatchedVideoItemEntity extends VideoItemEntity {
	private long mLastWatchTime;
	private long mLastWatchPosition;
	
	/**
	 * Copies the listed fields from a plain video. Play time and position are left unchanged and
	 * must be set separately.
	 */
	public void fillWitchVideo(VideoItemEntity video) {
		setCode(video.getCode());
		setPicUrl(video.getPicUrl());
		setBigPicUrl(video.getBigPicUrl());
		setDesc(video.getDesc());
		setId(video.getId());
		setSubTitle(video.getSubTitle());
		setTitle(video.getTitle());
		setAlias(video.getAlias());
		setTotalTime(video.getTotalTime());
		setmSourceName(video.getmSourceName());
		setChannelId(video.getChannelId());
		setContainerChannelId(video.getContainerChannelId());
		setPlaylistCode(video.getPlaylistCode());
	}

	public long getLastPlayTime() {
		return mLastWatchTime;
	}

	public void setLastWatchTime(long lastWatchTime) {
		this.mLastWatchTime = lastWatchTime;
	}

	public long getLastPlayPosition() {
		return mLastWatchPosition;
	}

	public void setLastWatchPosition(long lastWatchPosition) {
		this.mLastWatchPosition = lastWatchPosition;
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(WatchedVideoColumns.LAST_PLAY_TIME, getLastPlayTime());
		// Position is written only when above 0, so updating a row with position 0 keeps the
		// stored value (a stored 120000 stays 120000), while a newly inserted row gets NULL there.
		if(getLastPlayPosition() > 0) {
			values.put(WatchedVideoColumns.LAST_PLAY_POSITON, getLastPlayPosition());
		}
		return values;
	}
}
