/*
 * Gson helpers. fromListJson builds the List<clazz> type with TypeToken, so each element is parsed
 * as clazz and not as a generic map. buildMilliSecondDateGson turns a JSON number into a Date.
 */
package com.braletor.tdt.open.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public final class GsonUtil {

    private GsonUtil() {}

    public static <T> List<T> fromListJson(Class<T> clazz, String json, Gson gson) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Reads dates from epoch milliseconds.
     */
    public static Gson buildMilliSecondDateGson() {
        // Only a deserializer is registered, so a Date written out by this Gson keeps Gson's
        // default format, not milliseconds.
        return new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();
    }
}
