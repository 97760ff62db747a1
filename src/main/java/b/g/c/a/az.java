/*
 * Holds three byte flags set once in the constructor and read back unchanged, one getter for each
 * flag.
 */
package b.g.c.a;

/** Three side flags of a descriptor; 1 is set. */
public class az {
    private final byte b;
    private final byte c;
    private final byte e;

    public az(final byte b, final byte c, final byte e) {
        this.b = b;
        this.c = c;
        this.e = e;
    }

    public byte b() {
        return this.b;
    }

    public byte c() {
        return this.c;
    }

    public byte e() {
        return this.e;
    }
}
