/*
 * Collects the url and st string pair of each multiResult.results object into a TsUrlEntity and
 * stores the list on a GetTsUrlResEntity before the wrapped parser runs.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.TsUrlEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTsUrlParser extends DecoratorParser implements
		IProtocol.BaseDef {

	/**
	 * These are the JSON keys read from each result object.
	 */
	public static final String URL = "url";
	public static final String ST = "st";

	public GetTsUrlParser(Parser baseParser) {
		super(baseParser);
	}

	@Override
	protected void doSelfParse(ResponseEntity entity, JSONObject data)
			throws JSONException {

		GetTsUrlResEntity tsUrlRes = (GetTsUrlResEntity) entity;

		JSONObject multi = (JSONObject) data.get("multiResult");
		JSONArray node = multi.getJSONArray("results");
		int length = node.length();
		// An empty results array leaves an empty list on the entity.
		List<TsUrlEntity> urls = new ArrayList<TsUrlEntity>();
		for (int i = 0; i < length; i++) {
			JSONObject objectResult = (JSONObject) node.get(i);
			TsUrlEntity urlEntity = parse(objectResult);
			urls.add(urlEntity);
		}
		tsUrlRes.setUrls(urls);
	}

	/**
	 * Both keys are required: getString throws JSONException if either is missing, which ends the
	 * parse of the whole response.
	 */
	private TsUrlEntity parse(JSONObject o) throws JSONException {
		TsUrlEntity url = new TsUrlEntity();
		url.setUrl(o.getString(URL));
		url.setSt(o.getString(ST));
		return url;
	}

}
