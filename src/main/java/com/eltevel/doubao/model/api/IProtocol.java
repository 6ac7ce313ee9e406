package com.eltevel.doubao.model.api;

/**
 * the video service's open API; its nested interfaces mark the parsers of its answers
 */
public interface IProtocol {

    /**
     * an answer with a "multiResult" list
     */
    public interface BaseDef {
    }

    /**
     * the "page" node of a paged answer
     */
    public interface PageDef {
    }

    /**
     * the videos of a playlist or an album
     */
    public interface GetPlaylistDef {
    }

    /**
     * the information of videos
     */
    public interface GetItemInfoDef {
    }

    /**
     * albums: of a super album or found by a keyword
     */
    public interface SearchAlbumDef {
    }
}
