package app.graphics;

import java.util.Iterator;

/**
 * The elements of a model to be hit-tested, by type bits: 1 nodes, 4 bends, 0x10 edges, 0x40
 * node ports (-1 all).
 */
public interface HitTester {
    Iterator elements(DataModel model, int types);
}
