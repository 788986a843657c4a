/*
 * Resolves per-site server configuration through two functions supplied at creation. One reports
 * the current site key and the other maps a site key to its PaasServerSupplier. The factory
 * asserts that both functions are present. Each lookup asserts that the mapped supplier is
 * non-null before returning it.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.api.v2.MultiSitePaasServerSupplier;
import com.braletor.tdt.open.api.v2.PaasServerSupplier;
import com.braletor.tdt.open.core.Assert;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class MultiSitePaasServerSupplierImpl implements MultiSitePaasServerSupplier {

    /**
     * Starts empty, and multiServerMap() returns this same instance, so any changes a caller makes
     * to it are shared.
     */
    private ConcurrentHashMap<Integer, PaasServerSupplier > multiServerMap = new ConcurrentHashMap<>();

    /**
     * 当前站点函数
     */
    private Supplier<Integer> currSiteKeySupplier;
    /**
     * 根据sitekey 找到对应站点的 supplier
     */
    private Function<Integer, PaasServerSupplier> paasServerSupplierFinder;

    /**
     * @deprecated 使用 createMultiSitePaasServerSupplier
     */
    @Deprecated
    public static MultiSitePaasServerSupplierImpl createMutliSitePaasServerSupplier(
            Supplier<Integer> currSiteKeySupplier,
            Function<Integer, PaasServerSupplier> paasServerSupplierFinder
    ) {
        // Delegates, so both factory names run the same presence checks.
        return createMultiSitePaasServerSupplier(currSiteKeySupplier, paasServerSupplierFinder);
    }

    public static MultiSitePaasServerSupplierImpl createMultiSitePaasServerSupplier(Supplier<Integer> currSiteKeySupplier, Function<Integer, PaasServerSupplier> paasServerSupplierFinder) {
        Assert.assertConfigClientHave(currSiteKeySupplier, "currSiteKeySupplier");
        Assert.assertConfigClientHave(paasServerSupplierFinder, "paasServerSupplierFinder");
        MultiSitePaasServerSupplierImpl impl = new MultiSitePaasServerSupplierImpl();
        impl.currSiteKeySupplier = currSiteKeySupplier;
        impl.paasServerSupplierFinder = paasServerSupplierFinder;
        return impl;
    }


    public ConcurrentHashMap<Integer, PaasServerSupplier> multiServerMap() {
        return multiServerMap;
    }

    @Override
    public Integer currSiteKey() {
        // The supplier is called on every invocation, so the key can differ from one call to the
        // next.
        return currSiteKeySupplier.get();
    }

    @Override
    public PaasServerSupplier findPaasServerSupplier(Integer siteKey) {
        PaasServerSupplier supplier = paasServerSupplierFinder.apply(siteKey);
        // If the finder returns null for a site key such as 5, this fails with a message naming 5
        // instead of returning null.
        Assert.assertClientRight(supplier != null, "找不到siteKey:[%s]对应的配置", siteKey);
        return supplier;
    }

    /**
     * 空实现
     */
    public void scanAllSite(Set<Integer> siteKeys) {

    }


}
