/*
 * Holds one item with an int index used for ordering, several double values, a boolean flag that
 * starts as true, and a reference to its owner. compareTo orders items by ascending index. Three
 * of the doubles reject negative values and one accepts only values in [0, 1]; the rest accept any
 * value.
 */
package b.g.c.a;

public class a0 implements Comparable
{
    private V owner;
    private double b_3;
    private double j;
    private double h;
    private double m;
    private double i;
    private double k;
    private int d;
    private boolean l;
    private double f;
    private double a;
    public static int g;
    
    /**
     * The index can later change through a(int), which also changes where the item sorts.
     */
    a0(final int d, final V owner) {
        this.l = true;
        this.d = d;
        this.owner = owner;
    }
    
    public int h() {
        return this.d;
    }
    
    void a(final int d) {
        this.d = d;
    }
    
    /**
     * When K.N_2 is 0, the result is -1, 0 or 1 from the index alone: indexes 2 and 5 give -1, 5
     * and 5 give 0, and 7 against 5 gives 1. The argument must be an a0, or the cast throws
     * ClassCastException.
     */
    public int compareTo(final Object o) {
        final int flag = K.N_2;
        final int other = ((a0)o).d;
        int left;
        int right;
        compared: {
            less: {
                left = this.d;
                right = other;
                if (flag != 0) {
                    break compared;
                }
                if (left >= right) {
                    break less;
                }
                return -1;
            }
            left = this.d;
            if (flag != 0) {
                return left;
            }
            right = other;
        }
        if (left == right) {
            return 0;
        }
        return 1;
    }
    
    public double a() {
        return this.b_3;
    }
    
    /**
     * A negative value throws IllegalArgumentException and keeps the old value; zero is allowed.
     */
    public void h(final double b_3) {
        if (b_3 < 0.0) {
            throw new IllegalArgumentException();
        }
        this.b_3 = b_3;
    }
    
    public double i() {
        return this.j;
    }
    
    /**
     * Same rule as h(double): negative values are rejected and zero is accepted.
     */
    public void e(final double j) {
        if (j < 0.0) {
            throw new IllegalArgumentException();
        }
        this.j = j;
    }
    
    public double j() {
        return this.h;
    }
    
    /**
     * Same rule as h(double): negative values are rejected and zero is accepted.
     */
    public void g(final double h) {
        if (h < 0.0) {
            throw new IllegalArgumentException();
        }
        this.h = h;
    }
    
    public double c() {
        return this.m;
    }
    
    /**
     * This setter and the three below store any value, negative included.
     */
    public void f(final double m) {
        this.m = m;
    }
    
    public double e() {
        return this.a;
    }
    
    public void b(final double a) {
        this.a = a;
    }
    
    public double b() {
        return this.f;
    }
    
    public void c(final double f) {
        this.f = f;
    }
    
    public double d() {
        return this.i;
    }
    
    public void d(final double i) {
        this.i = i;
    }
    
    public double g() {
        return this.k;
    }
    
    public void a(final double k) {
        // only values in [0, 1] are accepted
        check: {
            int sign;
            range: {
                sign = k < 0.0 ? -1 : k == 0.0 ? 0 : 1;
                if (K.N_2 != 0) {
                    break range;
                }
                // For example, 1.0 gives a second sign of 0 and is stored, 1.5 gives 1 and throws,
                // and -0.1 is stopped by the first test.
                if (sign < 0) {
                    break check;
                }
                sign = k > 1.0 ? 1 : k == 1.0 ? 0 : -1;
            }
            if (sign > 0) {
                break check;
            }
            this.k = k;
            return;
        }
        throw new IllegalArgumentException();
    }
    
    public boolean f() {
        return this.l;
    }
    
    public void a(final boolean l) {
        this.l = l;
    }
}
