package com.braletor.api.sdk.tdt;

/**
 * 废弃的实现
 * @see MultiSitePaasServerSupplierImpl
 */
@Deprecated
public class MutliSitePaasServerSupplierImpl extends MultiSitePaasServerSupplierImpl {

}
