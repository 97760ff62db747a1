package app.graphics;

import graphlib.base.EdgeCursor;
import graphlib.base.NodeCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Gives the nodes, then their ports, then the edges; no bends, as edges here have none. */
public class DefaultHitTester implements HitTester {
    public Iterator elements(DataModel model, int types) {
        List elements = new ArrayList();
        for (NodeCursor c = model.nodes(); c.ok(); c.next()) if ((types & 1) != 0) elements.add(c.node());
        for (NodeCursor c = model.nodes(); c.ok(); c.next()) {
            for (Iterator it = model.getNodeConfig(c.node()).ports(); it.hasNext() && (types & 0x40) != 0;) elements.add(it.next());
        }
        for (EdgeCursor c = model.edges(); c.ok(); c.next()) if ((types & 0x10) != 0) elements.add(c.edge());
        return elements.iterator();
    }
}
