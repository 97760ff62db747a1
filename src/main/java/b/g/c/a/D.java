package b.g.c.a;

/** The element type of ap. */
interface D
{
}
