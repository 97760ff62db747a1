package layout.orthogonal;

import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.NodeCursor;
import graphlib.base.NodeList;
import graph.base.NodeMap;
import graph.base.PathLocation;
import graph.layout.CoreLayouter;
import graph.layout.DelegatingLayouter;
import graph.layout.ElementModel;
import graph.layout.LayoutGraph;
import graph.layout.LayoutStage;
import graph.layout.MapView;
import graph.util.EdgeCollector;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * A layout stage to use with the <tt>OrthogonalEdgeRouter</tt>.
 * Before handing over the graph to the core layouter, this layout
 * stage determines the bounding box of the elements to be processed
 * by the <tt>OrthogonalEdgeRouter</tt>, hides the elements lying outside
 * of it and creates a number of dummy nodes for routing the edges
 * attached to the bounding box around the contents of the bounding box.
 * Also, the stage performs some simple heuristic to decide whether
 * to activate itself or not, according to the size of the graph.
 */
public class OrthogonalEdgeLayouter extends LayoutStage {
  /**
   * The stage only runs when the node count plus the edge count reaches this value.
   */
  private int threshold = 200;
  public static boolean enabled;

  /**
   * Constructs a new <tt>OrthogonalEdgeLayouter</tt>.
   */
  public OrthogonalEdgeLayouter(CoreLayouter coreLayouter) {
    setCore(coreLayouter);
  }

  /**
   * Implementation of the interface method.
   */
  public boolean canLayout(LayoutGraph layoutGraph) {
    return getCore().canLayout(layoutGraph);
  }

  /**
   * Implementation of the interface method.
   */
  public void doLayout(LayoutGraph layoutGraph) {
    int guardA = OrthogonalEdgeRouter.guardA;
    int guardB = OrthogonalEdgeRouter.guardB;
    // The router is looked up before the graph is touched, so a missing router fails without side
    // effects.
    OrthogonalEdgeRouter orthogonalEdgeRouter = findOrthogonalRouter();
    if (orthogonalEdgeRouter == null) {
      throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
    }
    if (guardA != 0) {
      doLayout(layoutGraph);
      return;
    }
    // Small graphs and kind 0 go straight to the core, with no hiding and no dummy nodes.
    if (!isEligible(layoutGraph, orthogonalEdgeRouter)) {
      getCore().doLayout(layoutGraph);
      return;
    }
    NodeList nodeList = new NodeList();
    byte kind = orthogonalEdgeRouter.getKind();
    // Only kind 4 collects marked nodes and their neighbors. The marked-edge pass below runs for
    // kind 2 only. A node can be added more than once.
    boolean checkEdges = kind != 4;
    if (kind == 4) {
      // the marked nodes together with their neighbors
      NodeMap nodeMap = layoutGraph.nodeMapFor(orthogonalEdgeRouter.getRootNode());
      if (nodeMap != null) {
        NodeCursor nodes = layoutGraph.nodes();
        while (nodes.valid()) {
          if (nodeMap.getBool(nodes.node())) {
            nodeList.add(nodes.node());
            NodeCursor neighbors = nodes.node().neighbors();
            while (neighbors.valid()) {
              nodeList.add(neighbors.node());
              neighbors.next();
              if (guardB != 0) {
                break;
              }
            }
          }
          nodes.next();
          if (guardB != 0) {
            checkEdges = true;
            break;
          }
        }
      }
    }
    if (checkEdges && orthogonalEdgeRouter.getKind() == 2) {
      // the end nodes of the marked edges
      NodeMap edgeMarks = layoutGraph.nodeMapFor(orthogonalEdgeRouter.getOtherNode());
      if (edgeMarks != null) {
        EdgeCursor edges = layoutGraph.edges();
        while (edges.valid()) {
          if (edgeMarks.getBool(edges.edge())) {
            nodeList.add(edges.edge().source());
            nodeList.add(edges.edge().target());
          }
          edges.next();
          if (guardB != 0) {
            break;
          }
        }
      }
    }
    Rectangle2D box = ElementModel.boundingBox(layoutGraph, nodeList.nodes());
    // The margin is never below 50. For example, spacing 20 gives 100 on each side, so the box
    // grows by 200 in width and height.
    double margin = Math.max(5 * orthogonalEdgeRouter.getSpacing(), 50);
    box.setFrame(box.getX() - margin, box.getY() - margin, box.getWidth() + 2.0D * margin, box.getHeight() + 2.0D * margin);
    // hide the edges and nodes that lie completely outside the enlarged box
    EdgeCollector edgeCollector = new EdgeCollector(layoutGraph);
    // This set holds the ends of the edges that stay visible. Such nodes are kept even when they
    // lie outside the box, so no visible edge loses an end node.
    Set visibleEnds = new HashSet();
    EdgeCursor edges = layoutGraph.edges();
    while (edges.valid()) {
      Edge edge = edges.edge();
      if (guardB != 0) {
        break;
      }
      if (ElementModel.overlaps(layoutGraph, edge, box)) {
        visibleEnds.add(edge.source());
        visibleEnds.add(edge.target());
      } else {
        edgeCollector.addEdge(edge);
      }
      edges.next();
    }
    NodeCursor nodes = layoutGraph.nodes();
    while (nodes.valid()) {
      PathLocation node = nodes.node();
      if (guardB != 0) {
        break;
      }
      MapView mapView = layoutGraph.boundsOf(node);
      if (!box.intersects(mapView.getX(), mapView.getY(), mapView.getWidth(), mapView.getHeight()) && !visibleEnds.contains(node)) {
        edgeCollector.addNode(node);
      }
      nodes.next();
    }
    // frame the box with four dummy nodes so that edges are routed around it
    PathLocation leftBar = layoutGraph.createNode();
    layoutGraph.setSize(leftBar, 10.0D, 20.0D + box.getHeight());
    layoutGraph.setPosition(leftBar, box.getX() - 10.0D, box.getY() - 10.0D);
    PathLocation rightBar = layoutGraph.createNode();
    layoutGraph.setSize(rightBar, 10.0D, 20.0D + box.getHeight());
    layoutGraph.setPosition(rightBar, box.getX() + box.getWidth(), box.getY() - 10.0D);
    PathLocation topBar = layoutGraph.createNode();
    layoutGraph.setSize(topBar, 20.0D + box.getWidth(), 10.0D);
    layoutGraph.setPosition(topBar, box.getX() - 10.0D, box.getY() - 10.0D);
    PathLocation bottomBar = layoutGraph.createNode();
    layoutGraph.setSize(bottomBar, 20.0D + box.getWidth(), 10.0D);
    layoutGraph.setPosition(bottomBar, box.getX() - 10.0D, box.getY() + box.getHeight());
    getCore().doLayout(layoutGraph);
    // The bars exist only for the core run and are removed before the collector's finish call, so
    // they never stay in the graph.
    layoutGraph.removeNode(leftBar);
    layoutGraph.removeNode(rightBar);
    layoutGraph.removeNode(topBar);
    layoutGraph.removeNode(bottomBar);
    edgeCollector.finish();
  }

  /**
   * No range check is made. A value of 0 or less makes every graph eligible unless the kind is 0.
   */
  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  public int getThreshold() {
    return this.threshold;
  }

  /**
   * Searches the chain of delegating layouters for the <tt>OrthogonalEdgeRouter</tt>.
   */
  OrthogonalEdgeRouter findOrthogonalRouter() {
    int guardA = OrthogonalEdgeRouter.guardA;
    int guardB = OrthogonalEdgeRouter.guardB;
    CoreLayouter layouter = getCore();
    if (guardA != 0) {
      // never returns when the guard is set
      while (true) {
      }
    }
    while (layouter instanceof DelegatingLayouter) {
      if (layouter instanceof OrthogonalEdgeRouter) {
        return (OrthogonalEdgeRouter) layouter;
      }
      layouter = ((DelegatingLayouter) layouter).getCore();
      if (guardB != 0) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns whether the stage should try to layout the
   * specified graph or whether it should simply delegate
   * the call to the inner core layouter.
   */
  boolean isEligible(LayoutGraph layoutGraph, OrthogonalEdgeRouter orthogonalEdgeRouter) {
    int guardA = OrthogonalEdgeRouter.guardA;
    byte kind = orthogonalEdgeRouter.getKind();
    if (guardA != 0) {
      return (kind & 0x1) != 0;
    }
    // Kind 0 is never eligible, whatever the size of the graph.
    if (kind == 0) {
      return false;
    }
    // The count adds nodes and edges together. For example, 120 nodes and 80 edges give 200, which
    // meets the default threshold.
    int elementCount = layoutGraph.nodeCount() + layoutGraph.edgeCount();
    return elementCount >= getThreshold();
  }
}
