/*
 * Holds four public int constants with fixed values, each one more than the last.
 */
package com.lb.library;

public final class ResourceIds {
    public static final int RESOURCE_ID_1 = 2131493082;
    public static final int RESOURCE_ID_2 = 2131493083;
    public static final int RESOURCE_ID_3 = 2131493084;
    public static final int RESOURCE_ID_4 = 2131493085;
}
