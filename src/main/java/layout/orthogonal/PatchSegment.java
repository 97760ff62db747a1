package layout.orthogonal;

/** The stretch of a node's side along which its edges leave: from min to max. */
class PatchSegment {
  private final double min;
  private final double max;
  private final boolean horizontal;

  PatchSegment(double min, double max, boolean horizontal) {
    this.min = min;
    this.max = max;
    this.horizontal = horizontal;
  }

  boolean isHorizontal() {
    return horizontal;
  }

  double getMin() {
    return min;
  }

  double getMax() {
    return max;
  }
}
