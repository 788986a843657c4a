/*
 * Turns JSON body strings into model objects through one shared Gson built by
 * GsonUtil.buildMilliSecondDateGson. stringToBean makes such a function for any class, and the
 * other factories fix it to one model class each. stringToUsers is the exception: it reads a JSON
 * array of users through GsonUtil.fromListJson.
 */
package com.braletor.tdt.open.api.model;

import com.braletor.tdt.open.util.json.GsonUtil;
import com.braletor.trace.model.dbto.AccessStaffDbto;
import com.braletor.trace.model.dbto.GoodsDbto;
import com.braletor.trace.model.dbto.UserAllDbto;
import com.google.gson.Gson;

import java.util.List;
import java.util.function.Function;

/**
 * Parsers from the server's JSON bodies to the models; a null body gives null.
 */
public final class TdtModelParser {

    private static final Gson gson = GsonUtil.buildMilliSecondDateGson();

    private TdtModelParser() {}

    public static <T> Function<String, T> stringToBean(Class<T> clazz) {
        // Gson's fromJson returns null for a null string, which is what gives the class's
        // null-body rule for these functions.
        return json -> gson.fromJson(json, clazz);
    }

    public static Function<String, TokenAliveDto> stringToTokenAlive() {
        return stringToBean(TokenAliveDto.class);
    }

    public static Function<String, AccessStaffDbto> stringToStaff() {
        return stringToBean(AccessStaffDbto.class);
    }

    public static Function<String, WeixinAccessDto> stringToWeixinAccess() {
        return stringToBean(WeixinAccessDto.class);
    }

    public static Function<String, UserAllDbto> stringToUser() {
        return stringToBean(UserAllDbto.class);
    }

    public static Function<String, List<UserAllDbto>> stringToUsers() {
        return json -> GsonUtil.fromListJson(UserAllDbto.class, json, gson);
    }

    public static Function<String, GoodsDbto> stringToGoods() {
        return stringToBean(GoodsDbto.class);
    }
}
