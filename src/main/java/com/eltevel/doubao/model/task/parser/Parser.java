/*
 * Base type for parsers that fill a response entity from JSON data.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser {

    public abstract void parser(ResponseEntity entity, JSONObject data) throws JSONException;
}
