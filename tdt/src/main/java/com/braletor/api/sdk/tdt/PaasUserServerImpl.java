/*
 * Client for the user endpoints, built on AbstractImpl. The factory validates and stores the
 * endpoint, storage, token supplier and trace id supplier, and every call uses the authenticated
 * before(true) hook. Single-user lookups parse with TdtModelParser.stringToUser and either return
 * the result directly or wrap it in Optional. The weixin bind list is read as a raw string and
 * parsed with GsonUtil. The batch id query joins the ids into one parameter and uses a list
 * handler.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.model.WeixinBindDto;
import com.braletor.tdt.open.api.v2.PaasUserServer;
import com.braletor.tdt.open.core.Assert;
import com.braletor.tdt.open.util.json.GsonUtil;
import com.braletor.trace.model.dbto.UserAllDbto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class PaasUserServerImpl implements PaasUserServer, AbstractImpl {

    private String endpoint;

    private Map<String, String> localStorage;

    private Supplier<String> tokenSupplier;

    private Supplier<Optional<String>> traceIdSupplier;

    private PaasUserServerImpl() {

    }

    public static PaasUserServerImpl createPaasUserServerImpl(
            String endpoint,
            Map<String, String> localStorage,
            Supplier<String> tokenSupplier,
            Supplier<Optional<String>> traceIdSupplier
    ) {
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(localStorage, "localStorage");
        Assert.assertConfigClientHave(tokenSupplier, "tokenSupplier");
        Assert.assertConfigClientHave(traceIdSupplier, "traceIdSupplier");
        PaasUserServerImpl impl = new PaasUserServerImpl();
        impl.endpoint = endpoint;
        impl.localStorage = localStorage;
        impl.tokenSupplier = tokenSupplier;
        impl.traceIdSupplier = traceIdSupplier;
        return impl;
    }


    @Override
    public Supplier<String> getTokenSupplier() {
        return tokenSupplier;
    }

    @Override
    public Map<String, String> getLocalStorage() {
        return localStorage;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public UserAllDbto getUserById(int userId) {
        // Returns the parsed user directly, so a null parse result reaches the caller as null
        // rather than as an empty Optional.
        return request()
            .get("/paas/user")
            .query("userId", userId)
            .execute(before(true))
            .handle(responseHandler(UserAllDbto.class, TdtModelParser.stringToUser()));
    }

    @Override
    public List<WeixinBindDto> getWeixinBind(int userId) {
        // The body is read as a plain string so that it can be parsed as a list below.
        String listJson = request()
            .get("/paas/user/weixin/key")
            .query("userId", userId)
            .execute(before(true))
            .handle(responseStringHandler());
        // A null body is replaced by the empty JSON array "[]", so the method returns an empty
        // list instead of passing null to the parser.
        listJson = listJson == null ? "[]" : listJson;
        // Parses the string into WeixinBindDto items using the Gson instance from
        // buildMilliSecondDateGson.
        return GsonUtil.fromListJson(WeixinBindDto.class, listJson, GsonUtil.buildMilliSecondDateGson());
    }

    @Override
    public Optional<UserAllDbto> queryNearestTeam(int userId) {
        UserAllDbto user = request()
                .get("/paas/user/team/nearest")
                .query("userId", userId)
                .execute(before(true))
                .handle(responseHandler(UserAllDbto.class, TdtModelParser.stringToUser()));
        // A null parse result becomes Optional.empty().
        return Optional.ofNullable(user);
    }

    @Override
    public Optional<UserAllDbto> queryUserById(int userId) {
        UserAllDbto user = request()
                .get("/paas/user/query")
                .query("userId", userId)
                .execute(before(true))
                .handle(responseHandler(UserAllDbto.class, TdtModelParser.stringToUser()));
        return Optional.ofNullable(user);
    }

    @Override
    public List<UserAllDbto> queryUserByIds(Set<Integer> userIds) {
        // An empty set returns a new empty list without sending any request.
        if (userIds.isEmpty()) {
            return new ArrayList<>();
        }
        // The ids are joined with commas in the set's iteration order, so {3, 7} gives
        // userIds=3,7. The list handler then parses the body with stringToUsers.
        return request()
                .get("/paas/user/list/ids")
                .query("userIds", userIds.stream().map(Objects::toString).collect(Collectors.joining(",")))
                .execute(before(true))
                .handle(responseHandlerList(TdtModelParser.stringToUsers()));
    }

    @Override
    public Optional<String> getOptionalTraceId() {
        return traceIdSupplier.get();
    }
}
