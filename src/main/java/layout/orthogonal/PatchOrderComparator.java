/*
 * Sorts edges at a node by a key taken from each edge's opposite end. If the router's patchByNode
 * holds a patch for that end, the key is the middle of the patch. Otherwise the end maps to the
 * router's sourceAnchor or targetAnchor. Its key is then a distance from the router's distances:
 * to the right for a horizontal patch, else to the left. The router's map, anchors and distances
 * must be filled before sorting.
 */
package layout.orthogonal;

import graphlib.base.Edge;
import graph.base.PathLocation;

import java.util.Comparator;

/**
 * Orders edges by a position taken at their opposite node: the middle of that
 * node's patch, or the anchor distance when the node has no patch.
 */
class PatchOrderComparator implements Comparator {
  private final PathLocation node;
  private final PathLocation source;
  private final PatchSegment patch;
  private final OrthogonalEdgeRouter router;

  PatchOrderComparator(OrthogonalEdgeRouter router, PathLocation node, PathLocation source, PatchSegment patch) {
    this.router = router;
    this.node = node;
    this.source = source;
    this.patch = patch;
  }

  public int compare(Object o1, Object o2) {
    int guardA = OrthogonalEdgeRouter.guardA;
    int guardB = OrthogonalEdgeRouter.guardB;
    PathLocation first = ((Edge) o1).opposite(this.node);
    PathLocation second = ((Edge) o2).opposite(this.node);
    PatchSegment patch1 = (PatchSegment) this.router.patchByNode.get(first);
    PatchSegment patch2 = (PatchSegment) this.router.patchByNode.get(second);
    double d1;
    if (patch1 == null) {
      if (guardA == 0) {
        // Any end other than source counts as the target anchor.
        first = first == this.source ? this.router.sourceAnchor : this.router.targetAnchor;
      }
      if (guardA == 0 && this.patch.isHorizontal()) {
        d1 = this.router.distances.distanceToRight(first);
      } else {
        d1 = this.router.distances.distanceToLeft(first);
      }
      if (guardB != 0) {
        d1 = 0.5D * (patch1.getMin() + patch1.getMax());
      }
    } else {
      // A patch with min 2 and max 8 gives a key of 5.
      d1 = 0.5D * (patch1.getMin() + patch1.getMax());
    }
    double d2;
    int result;
    if (patch2 == null) {
      if (guardA == 0) {
        second = second == this.source ? this.router.sourceAnchor : this.router.targetAnchor;
      }
      if (guardA == 0 && this.patch.isHorizontal()) {
        d2 = this.router.distances.distanceToRight(second);
      } else {
        d2 = this.router.distances.distanceToLeft(second);
      }
      result = guardB;
      if (guardA == 0) {
        if (result != 0) {
          d2 = 0.5D * (patch2.getMin() + patch2.getMax());
        }
        result = d1 > d2 ? 1 : d1 == d2 ? 0 : -1;
      }
    } else {
      d2 = 0.5D * (patch2.getMin() + patch2.getMax());
      result = d1 > d2 ? 1 : d1 == d2 ? 0 : -1;
    }
    // With the guards at zero, the result is 1, 0 or -1, in ascending key order.
    if (guardA == 0) {
      if (result > 0) {
        return 1;
      }
      result = d1 < d2 ? -1 : d1 == d2 ? 0 : 1;
      result = result < 0 ? -1 : 0;
    }
    return result;
  }
}
