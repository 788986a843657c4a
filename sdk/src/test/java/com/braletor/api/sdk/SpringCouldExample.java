/*
 * Boots a non-web Spring application whose Feign clients in the server package talk to the PaaS
 * server. A FeignApiClientConfig built from the paas.tdt properties feeds one
 * SpringCouldServerFactory, and that factory's request interceptor, decoder and error decoder are
 * exposed as beans of those Feign types. main boots the context, calls connect on the factory with
 * the configured site id, and only then prints the JSON of one site lookup and one user lookup.
 */
package com.braletor.api.sdk;

import com.braletor.api.sdk.client.feign.FeignApiClientConfig;
import com.braletor.api.sdk.model.AccessSecretDto;
import com.braletor.api.sdk.springcould.impl.SpringCouldServerFactory;
import com.braletor.api.sdk.springcould.impl.server.SiteServerSpringCouldImpl;
import com.braletor.api.sdk.springcould.impl.server.UserServerSpringCouldImpl;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.RequestInterceptor;
import feign.codec.Decoder;
import feign.codec.ErrorDecoder;

import java.util.Objects;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.web.HttpMessageConverters;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Example application: logs in with paas.tdt.account and paas.tdt.password for paas.tdt.site-id at
 * paas.tdt.server.url, prints one site and one user call, and keeps the token alive.
 */
@Configuration
@EnableAutoConfiguration
@EnableFeignClients(basePackages = "com.braletor.api.sdk.springcould.impl.server")
public class SpringCouldExample {

    @Bean
    public FeignApiClientConfig feignApiClientConfig(@Value("${paas.tdt.site-id}") String siteId,
                                                     @Value("${paas.tdt.account}") String account,
                                                     @Value("${paas.tdt.password}") String password) {
        // The first lambda hands out the site id, and the second builds a new AccessSecretDto from
        // the property values on each call. The third returns a non-null id and throws
        // NullPointerException with message "site id" on null.
        return new FeignApiClientConfig(() -> siteId, () -> new AccessSecretDto(account, password),
            id -> Objects.requireNonNull(id, "site id"));
    }

    @Bean
    public SpringCouldServerFactory springCouldServerFactory(FeignApiClientConfig config) {
        return new SpringCouldServerFactory(config);
    }

    @Bean
    public RequestInterceptor paasRequestInterceptor(SpringCouldServerFactory factory) {
        return factory.requestInterceptor();
    }

    @Bean
    public Decoder paasDecoder(SpringCouldServerFactory factory, ObjectFactory<HttpMessageConverters> messageConverters) {
        // The converters go in as an ObjectFactory, so they are fetched only when the factory asks
        // for them.
        return factory.responseInterceptor(messageConverters);
    }

    @Bean
    public ErrorDecoder paasErrorDecoder(SpringCouldServerFactory factory) {
        return factory.responseErrorHandler();
    }

    public static ConfigurableApplicationContext boot(String... args) {
        return new SpringApplicationBuilder(SpringCouldExample.class).web(false).run(args);
    }

    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = boot(args);
        context.getBean(SpringCouldServerFactory.class).connect(context.getEnvironment().getProperty("paas.tdt.site-id"));
        ObjectMapper json = new ObjectMapper();
        System.out.println("site: " + json.writeValueAsString(context.getBean(SiteServerSpringCouldImpl.class).queryWeixinAccess("mp")));
        System.out.println("user: " + json.writeValueAsString(context.getBean(UserServerSpringCouldImpl.class).getWeixinBind(101)));
    }
}
