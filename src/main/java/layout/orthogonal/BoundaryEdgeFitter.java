/*
 * Moves the end bends of edges onto the boxes of their nodes. doLayout walks every node and,
 * through the node's edge cursor, each of its edges. The first bend is checked against the box
 * from layoutOf when the node is the edge's source, and the last bend when the node is the target.
 * A bend lying outside is moved by clipBendToBox, and the bend list is written back with setBends.
 * Edges need at least one bend, since index 0 and size-1 are read.
 */
package layout.orthogonal;

import graph.base.Bend;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import app.list.LabelList;
import graphlib.base.NodeCursor;
import graph.base.PathLocation;
import interval.Point;
import graph.layout.CoreLayouter;
import graph.layout.LayoutGraph;
import graph.layout.LayoutStage;
import graph.layout.MapView;

/**
 * Makes sure that every edge starts and ends inside the bounds of the nodes
 * that it is connected to.
 */
public class BoundaryEdgeFitter extends LayoutStage {
  public static boolean enabled;

  /**
   * Implements the interface method.
   */
  public boolean canLayout(LayoutGraph graph) {
    int guardA = OrthogonalEdgeRouter.guardA;
    CoreLayouter core = getCore();
    // With the guard at zero and no core layouter, there is nothing to delegate to, so every graph
    // is accepted.
    if (guardA == 0 && core == null) {
      return true;
    }
    return core.canLayout(graph);
  }

  /**
   * Implements the interface method.
   */
  public void doLayout(LayoutGraph g) {
    int guardA = OrthogonalEdgeRouter.guardA;
    int guardB = OrthogonalEdgeRouter.guardB;
    NodeCursor nodes = g.nodes();
    nodeLoop:
    while (nodes.valid()) {
      PathLocation node = nodes.node();
      // end first equals node, then takes the edge's source and later its target, so each
      // comparison with node picks which end of the edge to fit.
      PathLocation end = node;
      edgeRestart:
      while (true) {
        EdgeCursor edges = end.edges();
        edgeLoop:
        while (true) {
          // state is 1 while the cursor still has an edge and 0 once it is exhausted; the branches
          // below reuse it to choose between the next edge and the next node.
          int state = edges.valid() ? 1 : 0;
          do {
            if (state != 0) {
              Edge edge = edges.edge();
              LabelList bends = g.bendsOf(edge);
              end = edge.source();
              if (guardB != 0) {
                continue edgeRestart;
              }
              if (guardA == 0) {
                // the first bend belongs to the source end
                if (end == node) {
                  Bend bend = bends.get(0);
                  Point point = (Point) bend.getPoint();
                  MapView mapView = g.layoutOf(node);
                  // The bounds are inclusive: for a box at x=10 with width 30, any x from 10 to 40
                  // passes.
                  boolean inside = point.getY() >= mapView.getY() && point.getY() <= mapView.getY() + mapView.getHeight()
                      && point.getX() >= mapView.getX() && point.getX() <= mapView.getX() + mapView.getWidth();
                  if (!inside) {
                    clipBendToBox(mapView, bend);
                  }
                }
                end = edge.target();
              }
              // the last bend belongs to the target end
              if (end == node) {
                Bend bend = bends.get(bends.size() - 1);
                Point point = (Point) bend.getPoint();
                MapView mapView = g.layoutOf(node);
                if (guardA == 0) {
                  boolean inside = point.getY() >= mapView.getY() && point.getY() <= mapView.getY() + mapView.getHeight()
                      && point.getX() >= mapView.getX() && point.getX() <= mapView.getX() + mapView.getWidth();
                  if (!inside) {
                    clipBendToBox(mapView, bend);
                  }
                  // Written back whether or not a bend moved, then the cursor advances before the
                  // next pass of edgeLoop.
                  g.setBends(edge, bends);
                  edges.next();
                  state = guardB;
                } else {
                  state = point.getY() > mapView.getY() ? 1 : point.getY() == mapView.getY() ? 0 : -1;
                }
              } else {
                g.setBends(edge, bends);
                edges.next();
                state = guardB;
              }
              // A zero state after handling an edge sends control back to edgeLoop, which re-reads
              // valid() for the next edge of the same node.
              if (state == 0) {
                continue edgeLoop;
              }
            }
            // Reached once the node's edges are exhausted, so the walk goes on with the next node.
            nodes.next();
            state = guardB;
          } while (guardA != 0);
          if (state != 0) {
            return;
          }
          continue nodeLoop;
        }
      }
    }
  }

  /**
   * Moves the point of the given bend inside the given bounds.
   */
  private void clipBendToBox(MapView mapView, Bend bend) {
    // Clamps the low y, low x, high y and then high x edge. Each step stores a new Point, so later
    // checks see the moved point. For a box (0,0,100,50) and the point (120,-5), y becomes 0 and
    // then x becomes 100, giving (100,0).
    int guardA = OrthogonalEdgeRouter.guardA;
    Point point = (Point) bend.getPoint();
    boolean beyondRight;
    if (guardA == 0) {
      if (point.getY() < mapView.getY()) {
        point = new Point(point.x, mapView.getY());
        bend.setPoint(point);
      }
      if (point.getX() < mapView.getX()) {
        point = new Point(mapView.getX(), point.y);
        bend.setPoint(point);
      }
      if (point.getY() > mapView.getY() + mapView.getHeight()) {
        point = new Point(point.x, mapView.getY() + mapView.getHeight());
        bend.setPoint(point);
      }
      beyondRight = point.getX() > mapView.getX() + mapView.getWidth();
    } else {
      beyondRight = !(point.getY() <= mapView.getY());
    }
    if (!beyondRight) {
      return;
    }
    point = new Point(mapView.getX() + mapView.getWidth(), point.y);
    bend.setPoint(point);
  }
}
