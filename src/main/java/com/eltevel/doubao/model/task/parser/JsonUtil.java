/*
 * Maps one video JSON object onto a new VideoItemEntity; the album item, item info and playlist
 * parsers all use it.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.VideoItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static final String TAG = JsonUtil.class.getSimpleName();

	public static VideoItemEntity parser(JSONObject videoItemObject)
			throws JSONException {
		VideoItemEntity v = new VideoItemEntity();

		v.setCode(videoItemObject.getString("itemCode"));
		v.setId(videoItemObject.getString("itemId"));
		v.setDesc(videoItemObject
				.getString("description"));
		// subTitle is the only optional key, and when it is absent the subtitle is left unset,
		// while every other key here throws JSONException if missing.
		if (videoItemObject.has("subTitle")) {
			v.setSubTitle(videoItemObject
					.getString("subTitle"));
		}
		v.setTitle(videoItemObject.getString("title"));
		v.setPicUrl(videoItemObject.getString("picUrl"));
		v.setBigPicUrl(videoItemObject
				.getString("bigPicUrl"));
		v.setPubDate(videoItemObject.getString("pubDate"));

		v.setPicUrl(videoItemObject.getString("picUrl"));

		v.setPlayTimes(videoItemObject
				.getInt("playTimes"));
		v.setCommentCount(videoItemObject
				.getInt("commentCount"));
		v.setAlias(videoItemObject.getString("alias"));
		// totalTime is read as a long, unlike the int counters above.
		v.setTotalTime(videoItemObject
				.getLong("totalTime"));
		v.setChannelId(videoItemObject
				.getString("channelId"));

		return v;
	}
}
