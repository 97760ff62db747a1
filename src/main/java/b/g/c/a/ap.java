/*
 * Declares getters by int index that return D, double or int values, beside one call taking an
 * edge.
 */
package b.g.c.a;

/** The calls a9 passes on. */
interface ap
{
    void a(final b.f.i element);

    b.f.f a();

    D a(final int index);

    double f(final int index);

    b.f.s b();

    D h(final int index);

    double e(final int index);

    D c(final int index);

    double b(final int index);

    int g(final int index);
}
