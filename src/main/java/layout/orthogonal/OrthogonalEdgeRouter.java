package layout.orthogonal;

import graph.base.PathLocation;
import graph.layout.LayoutGraph;
import graph.layout.LayoutStage;

import java.util.HashMap;
import java.util.Map;

/**
 * The orthogonal edge router as its stages see it: its settings, keys and routing state. The
 * routing itself is not part of this code; the router hands the graph to its core, if it has one.
 */
public class OrthogonalEdgeRouter extends LayoutStage {
  /** Guards read by the stages; they stay 0. */
  public static int guardA;
  public static int guardB;

  /** What OrthogonalEdgeLayouter frames: 0 nothing, 2 the marked edges, 4 the marked nodes with their neighbours. */
  byte kind;
  double spacing;
  /** The patch of each node that has one. */
  Map patchByNode = new HashMap();
  PathLocation sourceAnchor;
  PathLocation targetAnchor;
  Distances distances;

  /** The router's distances of an anchor node, to the left and to the right. */
  interface Distances {
    double distanceToLeft(PathLocation node);

    double distanceToRight(PathLocation node);
  }

  public byte getKind() {
    return kind;
  }

  public double getSpacing() {
    return spacing;
  }

  /** The key of the data provider that marks nodes. */
  public Object getRootNode() {
    return "OrthogonalEdgeRouter.ROOT_NODE";
  }

  /** The key of the data provider that marks edges. */
  public Object getOtherNode() {
    return "OrthogonalEdgeRouter.OTHER_NODE";
  }

  public boolean canLayout(LayoutGraph graph) {
    return getCore() == null || getCore().canLayout(graph);
  }

  public void doLayout(LayoutGraph graph) {
    if (getCore() != null) {
      getCore().doLayout(graph);
    }
  }
}
