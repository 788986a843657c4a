/*
 * Reads the SDK's status and header rules from a Feign response, implementing ResponseResolver.
 * Every header lookup goes through findOneStringFromHeader, which takes the first value for a name
 * and returns null when the header is absent. Status 401 means both re-authenticate and clear the
 * local token; the clear-token header set to exactly true also asks for clearing.
 */
package com.braletor.api.sdk.client.feign;

import com.braletor.api.sdk.util.ResponseResolver;

import feign.Response;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * feign的响应处理器
 */
public class FeignResponseResolver implements ResponseResolver {


    private Log logger = LogFactory.getLog(FeignResponseResolver.class);

    /**
     * 设置头中放商家id的key
     * siteId
     */
    private String siteIdKey = "x-mn-site";
    /**
     * 设置头中放messageId
     */
    private String messageIdKey = "x-req-id";

    /**
     * 清除本地token
     */
    private String clearTokenKey = "x-clear-token";

    /**
     * 新产生的token
     */
    private String changeTokenKey = "x-change-token";

    /**
     * 真实的响应
     */
    private Response feignResponse;

    public FeignResponseResolver(Response feignResponse) {
        this.feignResponse = feignResponse;
    }

    public Response getFeignResponse() {
        return feignResponse;
    }

    public void setSiteIdKey(String siteIdKey) {
        this.siteIdKey = siteIdKey;
    }

    public void setMessageIdKey(String messageIdKey) {
        this.messageIdKey = messageIdKey;
    }

    public void setClearTokenKey(String clearTokenKey) {
        this.clearTokenKey = clearTokenKey;
    }

    /**
     * FeignApiClientConfig has no setting for the new-token header, so only this setter changes
     * its name.
     */
    public void setChangeTokenKey(String changeTokenKey) {
        this.changeTokenKey = changeTokenKey;
    }

    @Override
    public String newToken() {
        return findOneStringFromHeader(this.feignResponse, changeTokenKey);
    }


    @Override
    public boolean isReAuth() {
        return this.feignResponse.status() == 401;
    }

    @Override
    public boolean isClearAuch() {
        // The comparison is case-sensitive, so True or TRUE do not count; a missing header gives
        // null, which equals nothing.
        return "true".equals(findOneStringFromHeader(this.feignResponse, clearTokenKey)) || this.feignResponse.status() == 401;
    }

    @Override
    public String reqMessageId() {
        return findOneStringFromHeader(this.feignResponse, messageIdKey);
    }

    @Override
    public String acceptSiteId() {
        return findOneStringFromHeader(this.feignResponse, siteIdKey);
    }

    private String findOneStringFromHeader(Response response, String name) {
        Map<String, Collection<String>> headers = response.headers();
        Collection<String> values = headers.get(name);
        // An empty collection of values also returns null, the same as a missing header.
        return values == null ? null : values.stream().findFirst().orElse(null);
    }
}
