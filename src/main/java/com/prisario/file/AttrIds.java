/*
 * Holds two fixed integer attribute resource ids as public constants.
 */
package com.prisario.file;

/**
 * 资源属性值索引
 */
public final class AttrIds {
    public static final int attrFirst = 2130771981;
    public static final int attrSecond = 2130771983;
}
