package app.bind;

/** A key of leaf targets, compared by identity. The statics are guards that stay false. */
public final class Node {
    public static boolean fast;
    public static boolean stop;

    private final String name;

    Node(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
