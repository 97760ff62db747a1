package app.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Stable sorting of object arrays and lists; a null comparator sorts by natural order. */
public class Sorter {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(Object[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List list, Comparator comparator) {
        list.sort(comparator);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
