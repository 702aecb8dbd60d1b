/*
 * Holds a single fixed integer resource id as a public constant.
 */
package com.prisario.file;

/**
 * 资源ID索引
 */
public final class ResourceIds {
    public static final int resourceId = 2131558796;
}
