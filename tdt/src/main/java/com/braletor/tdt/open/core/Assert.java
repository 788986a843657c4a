package com.braletor.tdt.open.core;

/**
 * Argument checks for the client factories and lookups.
 */
public final class Assert {

    private Assert() {}

    /**
     * A required client setting is missing.
     */
    public static void assertConfigClientHave(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("client config [%s] is required", name));
        }
    }

    /**
     * The client is used against its rules; the message is String.format(format, args).
     */
    public static void assertClientRight(boolean ok, String format, Object... args) {
        if (!ok) {
            throw new IllegalStateException(String.format(format, args));
        }
    }
}
