/*
 * Holds two constant string objects, assigned once at class load, that name a node-ID key and a
 * head/tail key.
 */
package b.g.c.a;

class a3
{
    final static Object a;
    final static Object b_3;
    
    static {
        a = "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.ID_2_NODE_DPKEY";
        b_3 = "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.HEAD_TAIL_DPKEY";
    }
}
