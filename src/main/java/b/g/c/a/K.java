package b.g.c.a;

/** Guard statics read by the classes of this package. They stay at their defaults (0, false). */
public class K {
    public static int N_2;
    public static boolean D;
}
