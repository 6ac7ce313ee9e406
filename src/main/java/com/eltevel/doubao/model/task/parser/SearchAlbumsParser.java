/*
 * Builds AlbumEntity objects from the multiPageResult.results array of a search response and sets
 * them on a SearchAlbumResEntity. Each album copies its scalar fields and its itemCodes array.
 * Afterwards the wrapped parser, if any, receives the same entity and data.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SearchAlbumResEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAlbumsParser extends DecoratorParser implements
                                                       IProtocol.SearchAlbumDef {

    public SearchAlbumsParser(Parser baseParser) {
        super(baseParser);
    }

    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        SearchAlbumResEntity searchAlbumEntity = (SearchAlbumResEntity) entity;

        // Search results sit under multiPageResult, not under multiResult as in SuperAlbumParser,
        // so a response that has only multiResult throws JSONException here.
        JSONObject multi = (JSONObject) data.get("multiPageResult");
        JSONArray array = multi.getJSONArray("results");
        int length = array.length();
        List<AlbumEntity> albums = new ArrayList<AlbumEntity>(length);
        for (int i = 0; i < length; i++) {
            JSONObject albumObject = (JSONObject) array.get(i);

            AlbumEntity e = parser(albumObject);
            albums.add(e);
        }
        searchAlbumEntity.setAlbums(albums);
    }

    private AlbumEntity parser(JSONObject o) throws JSONException {
        AlbumEntity e = new AlbumEntity();

        e.setName(o.getString("name"));
        e.setId(o.getString("albumId"));
        e.setPlaylistCode(o.getString("playlistCode"));
        e.setPlaylistCount(o.getInt("playlistCount"));
        e.setPicUrl(o.getString("picUrl"));
        e.setSearchNav(o.getString("searchNav"));
        e.setChannelId(o.getString("channelId"));

        // itemCodes must be present and must be an array, else JSONException; its strings are
        // copied in order into a fixed-size array, so an empty JSON array gives a zero-length
        // array.
        JSONArray jsonArray = o.getJSONArray("itemCodes");
        int len = jsonArray.length();
        String[] itemCodes = new String[len];
        for (int i = 0; i < len; i++) {
            itemCodes[i] = jsonArray.getString(i);
        }
        e.setItemCodes(itemCodes);
        return e;
    }
}
