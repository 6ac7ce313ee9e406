/*
 * Reads the multiResult.results array of a response into a list of VideoItemEntity objects and
 * stores it on a GetVideoInfoResEntity. It runs as one link of a DecoratorParser chain, so the
 * wrapped parser sees the same entity and data after this list is set.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.GetVideoInfoResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetItemInfoParser extends DecoratorParser implements
												IProtocol.GetItemInfoDef {

	private static final String TAG = GetItemInfoParser.class.getSimpleName();

	public GetItemInfoParser(Parser baseParser) {
		super(baseParser);
	}

	@Override
	protected void doSelfParse(ResponseEntity entity, JSONObject data)
			throws JSONException {
		GetVideoInfoResEntity videoInfo = (GetVideoInfoResEntity) entity;

		// Throws JSONException if multiResult is absent and ClassCastException if it is not an
		// object.
		JSONObject multi = (JSONObject) data.get("multiResult");
		JSONArray array = multi.getJSONArray("results");
		int length = array.length();
		List<VideoItemEntity> videos = new ArrayList<VideoItemEntity>(length);

		for (int i = 0; i < length; i++) {
			JSONObject videoItemObject = (JSONObject) array.get(i);
			// An item that lacks a field JsonUtil requires aborts the whole parse, so no partial
			// list is stored.
			VideoItemEntity video = parser(videoItemObject);
			videos.add(video);
		}

		videoInfo.setVideos(videos);
	}

	private VideoItemEntity parser(JSONObject videoItemObject)
			throws JSONException {
		return JsonUtil.parser(videoItemObject);
	}
}
