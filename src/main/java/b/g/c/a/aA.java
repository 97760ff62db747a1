/*
 * Declares two operations over a graph, its item data and its layers; the second one is also given
 * an aU.
 */
package b.g.c.a;

public interface aA
{
    void a(final b.g.aD graph, final au itemData, final J layers);
    
    void a(final b.g.aD graph, final au itemData, final J layers, final aU distances);
}
