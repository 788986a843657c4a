/*
 * Turns a failed Feign response into the exception Feign should throw. It first reads the whole
 * body as UTF-8 and checks it for the account/password error code. It then wraps the response in
 * FeignResponseResolver to classify it by status. A 500 or a 4xx other than 401 becomes a
 * DecodeException; a 401 becomes a RetryableException dated one second ahead, so Feign's retryer
 * can try again; any other status gets a generic DecodeException.
 */
package com.braletor.api.sdk.client.feign;

import com.braletor.api.sdk.ServerConstant;

import feign.Response;
import feign.RetryableException;
import feign.codec.DecodeException;
import feign.codec.ErrorDecoder;

import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * feign 公共异常处理
 */
public class FeignReponseErrorHandler extends ErrorDecoder.Default {

    private Log logger = LogFactory.getLog(FeignReponseErrorHandler.class);

    @Override
    public Exception decode(String methodKey, Response feignResponse) {

        Response.Body body = feignResponse.body();
        String bodyValue = null;
        try {
            // Lines are joined with no separator, so a body spread over lines is matched as one
            // string; a null body counts as empty.
            bodyValue = body == null ? "" : IOUtils.readLines(body.asInputStream(), "utf-8").stream().reduce((a, b) -> a + b).orElse("");
        } catch (Throwable e) {
            logger.info(String.format("\u51fa\u73b0\u65e0\u6cd5\u89e3\u51b3\u7684\u5f02\u5e38response:%s", feignResponse));
            return new DecodeException("\u8bfb\u53d6\u54cd\u5e94\u4f53\u65f6\u51fa\u73b0\u5f02\u5e38", e);
        }

        // 判断是否产生鉴权错误
        boolean loginError = bodyValue.contains(String.valueOf(ServerConstant.accountPasswdNoMatch));
        // The code can match anywhere in the body text, whatever the status, so any body that
        // contains those six digits takes this branch.
        if (loginError) {
            return new DecodeException("\u51fa\u73b0\u4e25\u91cd\u95ee\u9898\uff0cpaas\u5e73\u53f0\u5e10\u53f7\u5bc6\u7801\u9519\u8bef\uff0c\u9700\u8981\u9a6c\u4e0a\u6539\u6b63\u5e10\u53f7\u5bc6\u7801");
        }

        FeignResponseResolver response = new FeignResponseResolver(feignResponse);

        logger.error(String.format("\u6267\u884c\u65b9\u6cd5:[%s]\u65f6\u53d1\u73b0\u6ca1\u6709\u5904\u7406\u7684\u9519\u8befstatus:%s,resp:%s", methodKey, feignResponse.status(), bodyValue));
        // Integer division groups statuses, so 404/100 is 4; 401 is kept out of the 4xx branch so
        // that it reaches the retry branch.
        if (feignResponse.status() == 500) {
            // 内部错误
            return new DecodeException("\u4f9d\u8d56\u7684\u7cfb\u7edf\u51fa\u73b0\u6545\u969c");
        } else if (feignResponse.status() / 100 == 4 && !response.isReAuth()) {
            return new DecodeException("\u8bf7\u6c42\u53c2\u6570\u5f02\u5e38\u5bfc\u81f4\u5f02\u5e38");
        } else if (response.isReAuth()) {
            // 重试
            return new RetryableException("\u51fa\u73b0\u6743\u73b0\u51fa\u9519\u7684\u5f02\u5e38,\u5df2\u91cd\u65b0\u767b\u5f55\u73b0\u5728\u9700\u8981\u91cd\u8bd5", new Date(System.currentTimeMillis() + 1000));
        }

        // Reached for statuses that are neither 500 nor 4xx, for example 503 or 302.
        logger.error(String.format("\u53d1\u73b0\u6ca1\u6709\u5904\u7406\u7684\u9519\u8befstatus:%s", feignResponse.status()));
        return new DecodeException(String.format("\u51fa\u73b0\u6ca1\u6709\u5904\u7406\u7684\u9519\u8bef", feignResponse.status()));
    }
}
