package b.g.c.a;

/** The owner given to a0. */
interface V
{
}
