/*
 * Logs in with the account and a salted password hash to get a token, then runs a heartbeat that
 * asks the auth server how long the current token has left. Call start rather than run directly.
 * start does the first login, stores the token in the shared TokenLocalStorage through the site id
 * provider, and records the site id that run later passes to the confirm hook. Each run catches
 * and logs every exception so that the scheduled task keeps firing.
 */
package com.braletor.api.sdk.client;

import com.braletor.api.sdk.ApiClientConfig;
import com.braletor.api.sdk.hook.SecretProviter;
import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.hook.SiteIdSureHook;
import com.braletor.api.sdk.model.AccessSecretDto;
import com.braletor.api.sdk.util.TokenLocalStorage;
import com.braletor.tdt.open.api.PaasAuthServer;
import com.braletor.tdt.open.api.model.TokenAliveDto;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该工具类主要的功能就是进行token的心跳，确保这个用户的token一直可用
 * 启动时先通过帐号密码进行登陆获取token
 */
public class KeepAuth implements Runnable {

    protected final Log logger = LogFactory.getLog(getClass());
    /**
     * 间隔多少分钟调用心跳
     */
    private final static int minuteKeepStep = 13;

    /**
     * 鉴权服务
     */
    private PaasAuthServer authServer;

    private SiteIdProvider siteIdProvider;

    private SecretProviter secretProviter;

    private TokenLocalStorage tokenLocalStorage;

    /**
     * 初始化中获取商家id
     */
    private String siteId;

    private SiteIdSureHook siteIdSureHook;

    /**
     * 盐值
     */
    private final String clientSecretSalt = "smap";


    /**
     * Copies the hooks and token storage from the config; siteId stays null until start assigns
     * it.
     */
    public KeepAuth(PaasAuthServer authServer, ApiClientConfig clientConfig) {
        this.secretProviter = clientConfig.getSecretProviter();
        this.tokenLocalStorage = clientConfig.getTokenLocalStorage();
        this.authServer = authServer;
        this.siteIdSureHook = clientConfig.getSiteIdSureHook();
        this.siteIdProvider = clientConfig.getSiteIdProvider();
    }

    /**
     * 开启调度任务进行认证跟新
     *
     * @param keepAuth 要调度的心跳任务
     */
    public static void start(KeepAuth keepAuth) {
        // 先做一遍初始化
        keepAuth.firstAuth();
        // This runs after firstAuth, so a failed login throws out of start before a site id is
        // recorded or a task is scheduled. The first heartbeat comes one minute later, then one
        // every minuteKeepStep minutes on a one-thread pool.
        keepAuth.siteId = keepAuth.siteIdProvider.provide();
        // 再开启定时任务
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        // 这是调度连接
        executor.scheduleAtFixedRate(keepAuth, 1, minuteKeepStep, TimeUnit.MINUTES);
    }

    /**
     * 首次调用用户名跟密码进行认证
     */
    public void firstAuth() {
        // The server gets only the MD5 hex of the salt placed before the plain password; for
        // example, password abc is sent as md5Hex of smapabc. A null token throws before anything
        // is stored.
        logger.info("\u51c6\u5907\u9996\u6b21\u9274\u6743");
        // 首次进行获取密码
        AccessSecretDto secretAccess = secretProviter.showSecret();
        // 获取密码
        String passwd = secretAccess.getPasswd();
        // 计算密码
        String secret = DigestUtils.md5Hex(clientSecretSalt + passwd);
        // 认证获取token
        String token = authServer.auth(secretAccess.getAccount(), secret);

        // 查询到的token如果没有这里抛出运行时异常
        if (token == null) {
            throw new RuntimeException("\u901a\u8fc7\u5e10\u53f7\u5bc6\u7801\u67e5\u8be2\u7684token\u4e3a\u7a7a");
        }

        // 进行存储
        tokenLocalStorage.changeToken(siteIdProvider, token);

    }


    @Override
    public void run() {

        // The confirm hook runs first with the siteId that start set; if it throws, this tick
        // skips the heartbeat call.
        try {
            // 保证每次都是已经获取等待，用户没有填入就不会启动
            siteIdSureHook.sure(siteId);

            logger.info("\u5f00\u59cb\u9274\u6743\u5fc3\u8df3.....");
            // 调用心跳接口
            TokenAliveDto tokenAlive = authServer.keepAuth();

            // Remaining time is expire minus the time since createDate, measured against
            // currentTimeMillis. For example, expire 600000 and a token created 100000 ms ago give
            // 500000.
            long surplusMilSeconds = tokenAlive.getExpire() - (System.currentTimeMillis() - tokenAlive.getCreateDate());

            logger.info(String.format("\u76ee\u524d\u4f7f\u7528\u7684token\u53ef\u7528\u65f6\u95f4\u4e3a:[%s]\u6beb\u79d2", surplusMilSeconds));

            // Below 156 this logs at fatal level, from 156 to 389 it logs a warning, and otherwise
            // it logs only info; a low value triggers nothing else.
            if (surplusMilSeconds < 156L) {
                logger.fatal(String.format("\u9274\u6743\u5fc3\u8df3token\u53ef\u80fd\u65f6\u95f4\u4e25\u91cd\u8fc7\u4f4e:[%s]\u6beb\u79d2,\u5982\u679c\u6ca1\u6709\u53ca\u65f6\u89e3\u51b3\u5c06\u4f1a\u5bfc\u81f4\u7cfb\u7edf\u762b\u75ea", surplusMilSeconds));
            } else if (surplusMilSeconds < 390L) {
                logger.warn(String.format("\u9274\u6743\u5fc3\u8df3token\u53ef\u80fd\u65f6\u95f4\u8fc7\u4f4e:[%s]\u6beb\u79d2", surplusMilSeconds));
            }


            logger.info("\u7ed3\u675f\u9274\u6743\u5fc3\u8df3.....");

        } catch (Exception e) {
            // Without this catch, scheduleAtFixedRate would cancel all later runs after the first
            // exception.
            logger.error("\u9274\u6743\u5fc3\u8df3\u51fa\u73b0\u5f02\u5e38", e);
        }
    }
}
