package com.braletor.tdt.model.type;

/**
 * Kind of plugin app whose access config the platform holds.
 */
public enum YouzanPluginAppType {
    GOODS, ORDER
}
