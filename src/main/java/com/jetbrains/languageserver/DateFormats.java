/*
 * Holds four public string constants, a limit of 200 and a private table of four strings, all set
 * once by the static initializer through decode. createDateFormat builds a US-locale
 * SimpleDateFormat from the table's third entry.
 */
package com.jetbrains.languageserver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Разнообразные датовременные форматы
 */
public class DateFormats {
    /**
     * Private constructor blocks instantiation, so only the static members are usable.
     */
    private DateFormats() {
    }

    public static final String DATE_PATTERN;
    public static final String TIME_PATTERN;
    public static final int LIMIT = 200;
    public static final String ZONE_PATTERN;
    public static final String LOCALE_TAG;

    /**
     * Four strings unmasked when the class loads; createDateFormat reads index 2.
     */
    private static final String[] STRINGS;

    static {
        LOCALE_TAG = decode("");
        DATE_PATTERN = decode("");
        TIME_PATTERN = decode("");
        ZONE_PATTERN = decode("");
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        STRINGS = strings;
    }

    // Снимает XOR-маску со строки; первый символ обрабатывается всегда.
    private static String decode(String encoded) {
        // The key cycles by position i % 5, so the character at position 7 is XORed with 60. XOR
        // undoes itself, so the same routine both masks and unmasks.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 126);
                    break;
                case 1:
                    c = (char) (c ^ 125);
                    break;
                case 2:
                    c = (char) (c ^ 60);
                    break;
                case 3:
                    c = (char) (c ^ 97);
                    break;
                default:
                    c = (char) (c ^ 90);
                    break;
            }
            chars[i] = c;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @NotNull
    public static DateFormat createDateFormat() {
        // Locale.US keeps month and day names independent of the default locale, and each call
        // constructs a new formatter.
        SimpleDateFormat df = new SimpleDateFormat(STRINGS[2], Locale.US);
        return df;
    }

    public static boolean enabled;
}
