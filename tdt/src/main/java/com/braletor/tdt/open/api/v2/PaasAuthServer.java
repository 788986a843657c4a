package com.braletor.tdt.open.api.v2;

import com.braletor.tdt.open.api.model.TokenAliveDto;
import com.braletor.trace.model.dbto.AccessStaffDbto;

import java.util.Optional;
import java.util.function.Supplier;

public interface PaasAuthServer {

    /**
     * @deprecated use tokenCreator
     */
    @Deprecated
    Supplier<String> tokenCreater();

    /**
     * Logs in with the site's secret on every get().
     */
    Supplier<String> tokenCreator();

    /**
     * The token for the account, or null.
     */
    String authSecret(String account, String secret);

    TokenAliveDto keepAuth();

    Optional<AccessStaffDbto> queryStaffByUser(int userId);

    Optional<AccessStaffDbto> queryStaffById(int staffId);
}
