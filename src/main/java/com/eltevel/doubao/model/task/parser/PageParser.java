/*
 * Copies paging counters from a response into a PageResEntity, looking for the page object under
 * multiPageResult first and under multiResult otherwise. When neither wrapper exists it only logs
 * a warning, so the entity's paging fields keep whatever they had and the wrapped parser still
 * runs.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PageParser extends DecoratorParser implements IProtocol.PageDef {

    private static final String TAG = PageParser.class.getSimpleName();

    public PageParser(Parser baseParser) {
        super(baseParser);
    }

    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        PageResEntity pageRes = (PageResEntity) entity;

        JSONObject page = null;
        if (data.opt("multiPageResult") != null) {
            // Once a wrapper is found, its page key is required; a missing one throws
            // JSONException instead of reaching the warning branch.
            page = (JSONObject) ((JSONObject) data.get("multiPageResult")).get("page");
        } else if (data.opt("multiResult") != null) {
            page = (JSONObject) ((JSONObject) data.get("multiResult")).get("page");
        }
        if (page != null) {
            pageRes.setPageCount(page.getInt("pageCount"));
            pageRes.setPageNumber(page.getInt("pageNo"));
            pageRes.setPageSize(page.getInt("pageSize"));
            pageRes.setTotalCount(page.getInt("totalCount"));
        } else {
            TudouLog.w(TAG, "can not find page node");
        }
    }
}
