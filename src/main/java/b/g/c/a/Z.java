/*
 * Builds the layers of a graph from a layer index that a delegate assigns to each node. The
 * delegate fills an int map and a list, and it reports how many layers there are. This class then
 * creates that many layers and puts each node into the layer named by its index. It passes every
 * list element back to the graph's f method and finally hands the map to graph.a. The delegate can
 * be read and replaced between runs, and the setter refuses null.
 */
package b.g.c.a;

public class Z implements C {
    /**
     * The layering method calls this without a null test, so it must be set before that method
     * runs.
     */
    private b.g.c.h delegate;
    public static int b_3;
    
    /**
     * this.delegate is assigned only when K.N_2 is 0. In that case a null delegate throws
     * NullPointerException and the field is left unset.
     */
    public Z(final b.g.c.h delegate) {
        if (K.N_2 == 0) {
            if (delegate == null) {
                throw new NullPointerException();
            }
            this.delegate = delegate;
        }
    }
    
    /**
     * The steps run in a fixed order: the delegate call, layer creation, node placement, the list
     * replay and the map handoff. Node placement follows layer creation so that each stored index
     * names a layer made here. For example, a count of 3 creates layers 0, 1 and 2, and a node
     * whose stored index is 2 goes into the third.
     */
    @Override
    public void a(final b.g.aD graph, final J layers, final au itemData) {
        final int flag = K.N_2;
        final boolean debug = K.D;
        // Receives elements from the delegate, which are given back to the graph one by one after
        // the nodes are placed.
        final b.f.s list = new b.f.s();
        // The int map comes from graph.s(), is read once per node below and is passed to graph.a
        // only after all reads are done.
        final b.f.d layerIds = graph.s();
        // the delegate stores a layer index per node and returns the number of layers
        final int count = this.delegate.a(graph, layerIds, list);
        int index = 0;
        while (true) {
            int done;
            if (index < count) {
                // Each layer is created with the byte argument 0 and its index, so the calls go 0,
                // 1 and so on up to count - 1; a count of 0 creates none.
                layers.a((byte) 0, index);
                index++;
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done != 0) {
                    if (flag == 0) {
                        // put each node into the layer stored in the map
                        final b.f.z cursor = graph.i();
                        while (cursor.e()) {
                            final b.f.j node = cursor.a_4();
                            layers.a(layerIds.getInt(node)).b(node);
                            cursor.h();
                            if (debug) {
                                break;
                            }
                        }
                        // The list is walked from its first cell, k(), following c() until it
                        // returns null; an empty list goes straight to the map handoff.
                        b.f.f cell = list.k();
                        while (true) {
                            b.g.aD target = null;
                            Object argument = null;
                            int atEnd;
                            if (cell != null) {
                                target = graph;
                                argument = cell.a();
                                atEnd = 0;
                            } else {
                                atEnd = 1;
                            }
                            while (true) {
                                if (atEnd == 0) {
                                    // Each element is cast to b.f.i and given to graph.f in list
                                    // order.
                                    target.f((b.f.i) argument);
                                    cell = cell.c();
                                    boolean stop = debug;
                                    if (flag == 0) {
                                        if (stop) {
                                            return;
                                        }
                                        stop = debug;
                                    }
                                    if (stop) {
                                        atEnd = 1;
                                        continue;
                                    }
                                    break;
                                }
                                target = graph;
                                argument = layerIds;
                                if (flag == 0) {
                                    // Handing the map to graph.a is the last step, after which the
                                    // method returns.
                                    target.a((b.f.d) argument);
                                    return;
                                }
                                atEnd = 0;
                            }
                        }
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
    
    /**
     * Returns the delegate as last set by the constructor or by a(b.g.c.h).
     */
    public b.g.c.h a() {
        return this.delegate;
    }
    
    /**
     * Replaces the delegate used by the next layering run; unlike the constructor, it checks for
     * null every time.
     */
    public void a(final b.g.c.h delegate) {
        if (delegate == null) {
            throw new NullPointerException();
        }
        this.delegate = delegate;
    }
}
