/*
 * Holds a set of settings: four per-index values starting at 0.5 and a ratio in [0, 1] starting at
 * 0.5. It also holds an unchecked double starting at 0 and another starting at 5. A mode byte is
 * limited to the constants b_3 to f, which give the values 0 to 3, and starts at j.
 */
package b.g.c.a;

public class aN
{
    private double[] e;
    private double c;
    private double g;
    private byte i;
    private double a;
    public final static byte b_3 = 0;
    public final static byte h = 1;
    public final static byte j = 2;
    public final static byte f = 3;
    public static int d;
    
    public aN() {
        this.e = new double[] { 0.5, 0.5, 0.5, 0.5 };
        this.c = 0.5;
        this.g = 0.0;
        this.i = j;
        this.a = 5.0;
    }
    
    /**
     * index must be 0 to 3; any other value makes the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public void a(final int index, final double value) {
        this.e[index] = value;
    }
    
    // applies the value to all four entries
    public void d(final double value) {
        final int flag = K.N_2;
        final boolean debug = K.D;
        int index = 0;
        while (true) {
            int done;
            if (index < 4) {
                // Runs a(int, double) for indexes 0, 1, 2 and 3, so d(0.25) leaves all four
                // entries at 0.25.
                this.a(index, value);
                index++;
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done != 0) {
                    if (flag == 0) {
                        return;
                    }
                    done = 0;
                    continue;
                }
                if (!debug) {
                    break;
                }
                done = 1;
            }
        }
    }
    
    public double a(final int index) {
        return this.e[index];
    }
    
    public void b(final double c) {
        // only values in [0, 1] are accepted
        check: {
            int sign;
            range: {
                sign = c < 0.0 ? -1 : c == 0.0 ? 0 : 1;
                if (K.N_2 != 0) {
                    break range;
                }
                // For example, 0.0 and 1.0 are stored, while -0.5 fails the first test and 1.5
                // fails the second.
                if (sign < 0) {
                    break check;
                }
                sign = c > 1.0 ? 1 : c == 1.0 ? 0 : -1;
            }
            if (sign > 0) {
                break check;
            }
            this.c = c;
            return;
        }
        throw new IllegalArgumentException();
    }
    
    public double d() {
        return this.c;
    }
    
    // valid values are the constants b_3 to f
    public void a(final byte value) {
        // For example, 2 is stored, while -1 and 4 throw IllegalArgumentException and keep the old
        // mode.
        check: {
            byte tested = value;
            if (K.N_2 == 0) {
                if (tested < b_3) {
                    break check;
                }
                tested = value;
            }
            if (tested > f) {
                break check;
            }
            this.i = value;
            return;
        }
        throw new IllegalArgumentException();
    }
    
    public byte a() {
        return this.i;
    }
    
    public void c(final double g) {
        this.g = g;
    }
    
    public double b() {
        return this.g;
    }
    
    public void a(final double a) {
        this.a = a;
    }
    
    public double c() {
        return this.a;
    }
}
