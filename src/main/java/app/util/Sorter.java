package app.util;

import java.util.Arrays;
import java.util.Comparator;

/** Stable sorting of object arrays. */
public class Sorter {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(Object[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }
}
