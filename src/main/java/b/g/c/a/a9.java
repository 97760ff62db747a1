/*
 * Wraps another ap and forwards every method it overrides to it with the same arguments and
 * result. The only thing it adds is a lazily created four-slot array of b.i.v values.
 */
package b.g.c.a;

class a9 implements ap
{
    /**
     * Receives every forwarded call and is set once by the constructor.
     */
    private ap delegate;
    private b.i.v[] outlines;
    
    public a9(final ap delegate) {
        this.delegate = delegate;
    }
    
    // created lazily on first access
    public b.i.v[] a_4() {
        // Later calls return the same array, so writes by one caller are seen by all callers; its
        // four slots start as null.
        if (K.N_2 == 0 && this.outlines == null) {
            this.outlines = new b.i.v[4];
        }
        return this.outlines;
    }
    
    @Override
    public void a(final b.f.i element) {
        this.delegate.a(element);
    }
    
    @Override
    public b.f.f a() {
        return this.delegate.a();
    }
    
    @Override
    public D a(final int index) {
        return this.delegate.a(index);
    }
    
    @Override
    public double f(final int index) {
        return this.delegate.f(index);
    }
    
    @Override
    public b.f.s b() {
        return this.delegate.b();
    }
    
    @Override
    public D h(final int index) {
        return this.delegate.h(index);
    }
    
    @Override
    public double e(final int index) {
        return this.delegate.e(index);
    }
    
    @Override
    public D c(final int index) {
        return this.delegate.c(index);
    }
    
    @Override
    public double b(final int index) {
        return this.delegate.b(index);
    }
    
    @Override
    public int g(final int index) {
        return this.delegate.g(index);
    }
}
