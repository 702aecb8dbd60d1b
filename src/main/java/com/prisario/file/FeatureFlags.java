/*
 * Exposes one global boolean switch, parsed once from the literal string true.
 */
package com.prisario.file;

public final class FeatureFlags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
