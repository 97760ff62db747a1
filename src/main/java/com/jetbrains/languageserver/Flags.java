/*
 * Defines single-bit flags 1, 2 and 4; FLAG_TWO_ALIAS is 4 >> 1 = 2, the same bit as FLAG_TWO.
 */
package com.jetbrains.languageserver;

public class Flags {
    public static final int FLAG_ONE = 0x1;
    public static final int FLAG_TWO = 1 << 1;
    public static final int FLAG_FOUR = 1 << 2;

    public static final int FLAG_TWO_ALIAS = FLAG_FOUR >> 1;

    public static boolean enabled;
}
