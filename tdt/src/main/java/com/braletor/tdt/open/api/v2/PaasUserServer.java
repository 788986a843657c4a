/*
 * User lookups by id: getUserById and getWeixinBind answer plain values, the query methods answer
 * Optionals, and queryUserByIds answers a list for a set of ids.
 */
package com.braletor.tdt.open.api.v2;

import com.braletor.tdt.open.api.model.WeixinBindDto;
import com.braletor.trace.model.dbto.UserAllDbto;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface PaasUserServer {

    UserAllDbto getUserById(int userId);

    List<WeixinBindDto> getWeixinBind(int userId);

    Optional<UserAllDbto> queryNearestTeam(int userId);

    Optional<UserAllDbto> queryUserById(int userId);

    List<UserAllDbto> queryUserByIds(Set<Integer> userIds);
}
