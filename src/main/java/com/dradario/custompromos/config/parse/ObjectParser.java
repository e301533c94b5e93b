/*
 * Turns an object-level parser into a field parser: getJSONObject requires the named field to be a
 * JSON object.
 */
package com.dradario.custompromos.config.parse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectParser<T> implements ValueParser<T> {
    @Override
    public T parse(JSONObject json, String fieldName) throws JSONException {
        return parseObject(json.getJSONObject(fieldName));
    }

    public abstract T parseObject(JSONObject json) throws JSONException;
}
