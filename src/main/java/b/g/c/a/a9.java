package b.g.c.a;

/**
 * Forwards every ap call unchanged to the wrapped instance. Its only state of its own is the
 * four-slot array from a_4().
 */
class a9 implements ap
{
    private ap a;
    private b.i.v[] b_3;
    
    public a9(final ap a) {
        this.a = a;
    }
    
    // created lazily on first access
    public b.i.v[] a_4() {
        // The array is created only while K.N_2 is 0. Its four slots start null, and callers fill
        // them.
        if (K.N_2 == 0 && this.b_3 == null) {
            this.b_3 = new b.i.v[4];
        }
        return this.b_3;
    }
    
    @Override
    public void a(final b.f.i element) {
        this.a.a(element);
    }
    
    @Override
    public b.f.f a() {
        return this.a.a();
    }
    
    @Override
    public D a(final int index) {
        return this.a.a(index);
    }
    
    @Override
    public double f(final int index) {
        return this.a.f(index);
    }
    
    @Override
    public b.f.s b() {
        return this.a.b();
    }
    
    @Override
    public D h(final int index) {
        return this.a.h(index);
    }
    
    @Override
    public double e(final int index) {
        return this.a.e(index);
    }
    
    @Override
    public D c(final int index) {
        return this.a.c(index);
    }
    
    @Override
    public double b(final int index) {
        return this.a.b(index);
    }
    
    @Override
    public int g(final int index) {
        return this.a.g(index);
    }
}
