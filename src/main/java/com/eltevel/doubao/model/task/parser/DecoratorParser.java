/*
 * Chains parsers so that each adds its own fields to one shared response entity: this link runs
 * first, then the wrapped parser, and a null base ends the chain.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DecoratorParser extends Parser {

    private Parser mBaseParser;

    public DecoratorParser(Parser baseParser) {
        mBaseParser = baseParser;
    }

    @Override
    public final void parser(ResponseEntity entity, JSONObject data) throws JSONException {
        // If this step throws, the base parser never runs.
        doSelfParse(entity, data);

        if (mBaseParser != null)
            mBaseParser.parser(entity, data);
    }

    abstract protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException;
}
