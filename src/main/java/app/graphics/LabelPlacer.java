/*
 * Works out where a label box sits relative to a map view, in both directions: from a stored
 * position to a box, and from a placed box back to a position. A LabelPosition holds an anchor
 * measured in view sizes from the view's center, an offset measured in label sizes, a fixed line
 * shift, and the label size. placeLabel turns a position into a box. findBestPosition and
 * placeAtMode derive a position from a box that is already placed. placeLabels runs a fixed list
 * of seventeen candidates through placeLabel, while positionFor maps the POS_ codes to presets;
 * every preset gap comes from the distance field, read when the position is built. Several
 * branches depend on the shared static values Config.variant and Config.flag.
 */
package app.graphics;

import interval.LabelBox;
import interval.Point;
import interval.Rect;
import interval.Size;
import app.labeling.Feature;
import app.labeling.LabelingStrategy;
import graph.layout.MapView;
import app.labeling.PlacedLabel;
import app.list.LabelList;
import java.util.ArrayList;
import java.util.List;

public class LabelPlacer implements LabelingStrategy {
	/**
	 * Codes for positionFor; buildPosition's switch maps each one to a preset, and any other value
	 * falls to the all-zero default.
	 */
	public static final int POS_CENTER = 0;
	public static final int POS_LEFT = 1;
	public static final int POS_RIGHT = 2;
	public static final int POS_TOP = 3;
	public static final int POS_BOTTOM = 4;
	public static final int POS_TOP_LEFT = 5;
	public static final int POS_TOP_RIGHT = 6;
	public static final int POS_BOTTOM_LEFT = 7;
	public static final int POS_BOTTOM_RIGHT = 8;
	public static final int POS_CENTER_LEFT = 9;
	public static final int POS_CENTER_RIGHT = 10;
	public static final int POS_CENTER_TOP = 11;
	public static final int POS_CENTER_BOTTOM = 12;
	public static final int POS_SLOPE_LEFT = 13;
	public static final int POS_SLOPE_RIGHT = 14;
	public static final int POS_SLOPE_UP = 15;
	public static final int POS_SLOPE_DOWN = 16;
	/**
	 * Codes for the mode argument of placeAtMode, where only the numbers matter: for example, 2, 4
	 * and 6 pin x to the view's low-x edge, and 0, 4 and 5 pin y to its low-y edge.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_LEFT = 1;
	public static final int MODE_TOP = 2;
	public static final int MODE_RIGHT = 3;
	public static final int MODE_BOTTOM = 4;
	public static final int MODE_DIAGONAL_NE = 5;
	public static final int MODE_DIAGONAL_SE = 6;
	public static final int MODE_DIAGONAL_NW = 7;
	/**
	 * Gap used by every preset and by the exact-match snapping in findBestPosition; the
	 * no-argument constructor sets it to 4.
	 */
	private double distance;
	public static boolean allowOverlap = false;

	public LabelPlacer() {
		this(4.0D);
	}

	public LabelPlacer(double distance) {
		this.distance = distance;
	}

	/**
	 * The x passed to setLocation reduces to view center x + anchorX·viewWidth − offsetX·width +
	 * lineX, because the two width·0.5 terms cancel. For a view at x 100 with width 200, anchorX
	 * −0.45, offsetX −0.5, width 40 and lineX 0, that gives 200 − 90 + 20 = 130. This is the left
	 * edge plus half the width of the box at x 110 that findBestPosition turns into those values.
	 * y is built the same way. A position that is not a LabelPosition throws ClassCastException.
	 */
	public LabelBox placeLabel(Size size, MapView view, Object position) {
		LabelPosition labelPosition = (LabelPosition) position;
		LabelBox box = new LabelBox(new Point(0.0D, 0.0D), size);
		// The position's stored width and height replace size, so size only seeds the box.
		box.setSize(labelPosition.getWidth(), labelPosition.getHeight());
		Rect bounds = box.getBounds();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		box.setLocation(view.getX() + view.getWidth() * 0.5D + view.getWidth() * labelPosition.anchorX
				- labelPosition.offsetX * width + labelPosition.lineX - width * 0.5D + width * 0.5D,
				view.getY() + view.getHeight() * 0.5D + view.getHeight() * labelPosition.anchorY
						- labelPosition.offsetY * height + labelPosition.lineY - height * 0.5D + height * 0.5D);
		return box;
	}

	/**
	 * Tries the presets in createCandidates order, all sized to the feature's label box. With
	 * variant 0 and flag clear, every candidate becomes a PlacedLabel marked false, giving
	 * seventeen entries. A nonzero variant leaves the list empty, and a set flag stops at the
	 * first candidate and returns an empty list.
	 */
	public LabelList placeLabels(Feature feature, MapView view) {
		int variant = Config.variant;
		boolean flag = Config.flag;
		LabelList result = new LabelList();
		LabelBox box = feature.getLabelBox();
		Size size = box.getSize();
		List candidates = createCandidates(box.getWidth(), box.getHeight());

		int index = 0;
		while (index < candidates.size()) {
			LabelPosition position = (LabelPosition) candidates.get(index);
			LabelBox placed = placeLabel(size, view, position);
			if (variant == 0) {
				if (flag) {
					return result;
				}

				result.add(new PlacedLabel(placed, position, feature, false));
			}

			index++;
			if (flag) {
				break;
			}
		}

		return result;
	}

	/**
	 * Derives a position from a box that is already placed, handling x and y by the same steps.
	 * With variant 0, BoundsCheck must accept the box first, or IllegalArgumentException is
	 * thrown. In each axis the cases are tested in order, and while flag is clear the first match
	 * decides. For variant 0 each case is built so that placeLabel maps the result back to the
	 * box's left edge plus half its width.
	 */
	public Object findBestPosition(LabelBox box, MapView view) {
		int variant = Config.variant;
		boolean flag = Config.flag;
		if (variant == 0) {
			if (BoundsCheck.isInvalid(box)) {
				throw new IllegalArgumentException("Invalid label bounds: " + box);
			}
		}

		Rect bounds = box.getBounds();
		Rect viewRect = new Rect(view.getX(), view.getY(), view.getWidth(), view.getHeight());
		double labelX = bounds.getX();
		double labelWidth = bounds.getWidth();
		double viewX = viewRect.getX();
		double viewWidth = viewRect.getWidth();
		double offsetX;
		double anchorX;
		double lineX;
		horizontal: {
			// A nonzero variant runs only exact-edge tests. The offset is 0.5 when the box's right
			// edge touches the view's left edge, else 0. A box exactly distance inside the left
			// edge gets anchor and offset 0.5 and line −distance.
			if (variant != 0) {
				offsetX = labelX + labelWidth == viewX ? 0.5D : 0.0D;
				anchorX = (labelX + labelWidth * (0.5D + offsetX) - viewX) / viewWidth - 0.5D;
				if (labelX - distance == viewX) {
					offsetX = 0.5D;
					anchorX = 0.5D;
					lineX = -distance;
				} else {
					lineX = 0.0D;
				}
				break horizontal;
			}

			// A box wholly before the view is aligned by its right side on the left edge, and
			// lineX keeps the negative gap: a right edge at 80 against a view at 100 gives −20.
			if (labelX + labelWidth < viewX) {
				offsetX = 0.5D;
				anchorX = -0.5D;
				lineX = labelX + labelWidth - viewX;
				if (!flag) {
					break horizontal;
				}
			}

			if (labelX > viewX + viewWidth) {
				offsetX = -0.5D;
				anchorX = 0.5D;
				lineX = labelX - (viewX + viewWidth);
				if (!flag) {
					break horizontal;
				}
			}

			// A box overhanging both edges gets offset 0, so anchorX is the distance of the box's
			// middle from the view center, in view widths.
			if (labelX < viewX && labelX + labelWidth > viewX + viewWidth) {
				offsetX = 0.0D;
				anchorX = (labelX + labelWidth * (0.5D + offsetX) - viewX) / viewWidth - 0.5D;
				lineX = 0.0D;
				if (!flag) {
					break horizontal;
				}
			}

			// For a box crossing only the left edge, the offset is the share of the box before the
			// edge minus 0.5. For x 90, width 40 and a view at 100 this gives 10/40 − 0.5 = −0.25,
			// which puts the reference point 90 + 40·0.25 = 100 exactly on the edge.
			if (labelX < viewX) {
				offsetX = (viewX - labelX) / labelWidth - 0.5D;
				anchorX = -0.5D;
				lineX = 0.0D;
				if (!flag) {
					break horizontal;
				}
			}

			// Mirrors the case above for a box crossing only the right edge; the offset locates
			// that edge within the box.
			if (labelX + labelWidth > viewX + viewWidth) {
				offsetX = (viewX + viewWidth - labelX) / labelWidth - 0.5D;
				anchorX = 0.5D;
				lineX = 0.0D;
				if (!flag) {
					break horizontal;
				}
			}

			// the outer thirds of the view decide the alignment of a label inside it
			boolean nearLeft = labelX < viewX + viewWidth * 0.33D;
			boolean nearRight = labelX + labelWidth > viewX + viewWidth * 0.66D;
			thirdsX: {
				// A box touching the left edge, or reaching only into the left third, aligns by
				// its left side. The next test mirrors this for the right side. A box reaching
				// into both outer thirds, or neither, is centered.
				if (nearLeft && !nearRight || labelX == viewX) {
					offsetX = -0.5D;
					if (!flag) {
						break thirdsX;
					}
				}

				if (nearRight && !nearLeft || labelX + labelWidth == viewX + viewWidth) {
					offsetX = 0.5D;
					if (!flag) {
						break thirdsX;
					}
				}

				offsetX = 0.0D;
			}

			// The anchor places the reference point labelX + width·(0.5 + offset) relative to the
			// view center. For a view spanning 100 to 300 and a box at 110 with width 40, the box
			// is in the left third only, so the offset is −0.5 and the anchor is (110 − 100)/200 −
			// 0.5 = −0.45.
			anchorX = (labelX + labelWidth * (0.5D + offsetX) - viewX) / viewWidth - 0.5D;
			// A box exactly distance in from an edge matches a preset and snaps to it with a line
			// of ±distance. The test uses exact floating-point equality, so a box off by any
			// fraction keeps the computed anchor.
			if (labelX - distance == viewX) {
				offsetX = -0.5D;
				anchorX = -0.5D;
				lineX = distance;
				if (!flag) {
					break horizontal;
				}
			}

			if (labelX + labelWidth + distance == viewX + viewWidth) {
				offsetX = 0.5D;
				anchorX = 0.5D;
				lineX = -distance;
				if (!flag) {
					break horizontal;
				}
			}

			lineX = 0.0D;
		}

		double labelY = bounds.getY();
		double labelHeight = bounds.getHeight();
		double viewY = viewRect.getY();
		double viewHeight = viewRect.getHeight();
		double offsetY;
		double anchorY;
		double lineY;
		// Repeats the horizontal cases with the low-y edge in place of left and the high-y edge in
		// place of right.
		vertical: {
			if (variant != 0) {
				offsetY = labelY + labelHeight == viewY ? 0.5D : 0.0D;
				anchorY = (labelY + labelHeight * (0.5D + offsetY) - viewY) / viewHeight - 0.5D;
				if (labelY - distance == viewY) {
					offsetY = 0.5D;
					anchorY = 0.5D;
					lineY = -distance;
				} else {
					lineY = 0.0D;
				}
				break vertical;
			}

			if (labelY + labelHeight < viewY) {
				offsetY = 0.5D;
				anchorY = -0.5D;
				lineY = labelY + labelHeight - viewY;
				if (!flag) {
					break vertical;
				}
			}

			if (labelY > viewY + viewHeight) {
				offsetY = -0.5D;
				anchorY = 0.5D;
				lineY = labelY - (viewY + viewHeight);
				if (!flag) {
					break vertical;
				}
			}

			if (labelY < viewY && labelY + labelHeight > viewY + viewHeight) {
				offsetY = 0.0D;
				anchorY = (labelY + labelHeight * (0.5D + offsetY) - viewY) / viewHeight - 0.5D;
				lineY = 0.0D;
				if (!flag) {
					break vertical;
				}
			}

			if (labelY < viewY) {
				offsetY = (viewY - labelY) / labelHeight - 0.5D;
				anchorY = -0.5D;
				lineY = 0.0D;
				if (!flag) {
					break vertical;
				}
			}

			if (labelY + labelHeight > viewY + viewHeight) {
				offsetY = (viewY + viewHeight - labelY) / labelHeight - 0.5D;
				anchorY = 0.5D;
				lineY = 0.0D;
				if (!flag) {
					break vertical;
				}
			}

			boolean nearTop = labelY < viewY + viewHeight * 0.33D;
			boolean nearBottom = labelY + labelHeight > viewY + viewHeight * 0.66D;
			thirdsY: {
				if (nearTop && !nearBottom || labelY == viewY) {
					offsetY = -0.5D;
					if (!flag) {
						break thirdsY;
					}
				}

				if (nearBottom && !nearTop || labelY + labelHeight == viewY + viewHeight) {
					offsetY = 0.5D;
					if (!flag) {
						break thirdsY;
					}
				}

				offsetY = 0.0D;
			}

			anchorY = (labelY + labelHeight * (0.5D + offsetY) - viewY) / viewHeight - 0.5D;
			if (labelY - distance == viewY) {
				offsetY = -0.5D;
				anchorY = -0.5D;
				lineY = distance;
				if (!flag) {
					break vertical;
				}
			}

			if (labelY + labelHeight + distance == viewY + viewHeight) {
				offsetY = 0.5D;
				anchorY = 0.5D;
				lineY = -distance;
				if (!flag) {
					break vertical;
				}
			}

			lineY = 0.0D;
		}

		// The position keeps the box's own size, so placeLabel restores the same dimensions.
		return new LabelPosition(anchorX, anchorY, offsetX, offsetY, lineX, lineY, box.getWidth(), box.getHeight());
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Seventeen presets in trial order. First come eight spots outside the view, each distance
	 * beyond it: centered past the low-y edge, the two low-y corners, the high-x side, the low-x
	 * side, centered past the high-y edge, and its two corners. Next comes the center, then eight
	 * spots inside, each set in by distance. The first candidate gives y = viewY − height/2 −
	 * distance through placeLabel.
	 */
	private List createCandidates(double width, double height) {
		ArrayList candidates = new ArrayList();
		candidates.add(new LabelPosition(0.0D, -0.5D, 0.0D, 0.5D, 0.0D, -distance, width, height));
		candidates.add(new LabelPosition(-0.5D, -0.5D, 0.5D, 0.5D, -distance, -distance, width, height));
		candidates.add(new LabelPosition(0.5D, -0.5D, -0.5D, 0.5D, distance, -distance, width, height));
		candidates.add(new LabelPosition(0.5D, 0.0D, -0.5D, 0.0D, distance, 0.0D, width, height));
		candidates.add(new LabelPosition(-0.5D, 0.0D, 0.5D, 0.0D, -distance, 0.0D, width, height));
		candidates.add(new LabelPosition(0.0D, 0.5D, 0.0D, -0.5D, 0.0D, distance, width, height));
		candidates.add(new LabelPosition(-0.5D, 0.5D, 0.5D, -0.5D, -distance, distance, width, height));
		candidates.add(new LabelPosition(0.5D, 0.5D, -0.5D, -0.5D, distance, distance, width, height));
		candidates.add(new LabelPosition(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, width, height));
		candidates.add(new LabelPosition(0.0D, 0.5D, 0.0D, 0.5D, 0.0D, -distance, width, height));
		candidates.add(new LabelPosition(0.0D, -0.5D, 0.0D, -0.5D, 0.0D, distance, width, height));
		candidates.add(new LabelPosition(-0.5D, 0.0D, -0.5D, 0.0D, distance, 0.0D, width, height));
		candidates.add(new LabelPosition(0.5D, 0.0D, 0.5D, 0.0D, -distance, 0.0D, width, height));
		candidates.add(new LabelPosition(-0.5D, -0.5D, -0.5D, -0.5D, distance, distance, width, height));
		candidates.add(new LabelPosition(0.5D, -0.5D, 0.5D, -0.5D, -distance, distance, width, height));
		candidates.add(new LabelPosition(-0.5D, 0.5D, -0.5D, 0.5D, distance, -distance, width, height));
		candidates.add(new LabelPosition(0.5D, 0.5D, 0.5D, 0.5D, -distance, -distance, width, height));
		return candidates;
	}

	/**
	 * All-zero position with width 0 and height −1; positionFor returns the same values for
	 * POS_CENTER and for unknown codes.
	 */
	public Object unplacedPosition() {
		return new LabelPosition(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, -1.0D);
	}

	public Object newPosition(double anchorX, double anchorY, double offsetX, double offsetY, double lineX,
			double lineY, double width, double height) {
		return new LabelPosition(anchorX, anchorY, offsetX, offsetY, lineX, lineY, width, height);
	}

	/**
	 * Presets from here carry width 0 and height −1 instead of a label size, and placeLabel sizes
	 * its box from them.
	 */
	public Object positionFor(int position) {
		return buildPosition(position, 0.0D, -1.0D);
	}

	/**
	 * Codes 1–8 lie inside the view, set in by distance: 1 and 2 at the low- and high-x edges, 3
	 * and 4 at the low- and high-y edges, and 5–8 at the corners. Codes 9–16 lie outside: 9 past
	 * the high-x edge, 10 past the low-x edge, 11 past the low-y edge, 14 past the high-y edge,
	 * and the others at the corners. With a view at x 100, width 200, box width 40 and distance 4,
	 * code 1 gives x 124 and code 9 gives x 324.
	 */
	private Object buildPosition(int position, double width, double height) {
		switch (position) {
		case 0:
			return new LabelPosition(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, width, height);
		case 1:
			return new LabelPosition(-0.5D, 0.0D, -0.5D, 0.0D, distance, 0.0D, width, height);
		case 2:
			return new LabelPosition(0.5D, 0.0D, 0.5D, 0.0D, -distance, 0.0D, width, height);
		case 3:
			return new LabelPosition(0.0D, -0.5D, 0.0D, -0.5D, 0.0D, distance, width, height);
		case 5:
			return new LabelPosition(-0.5D, -0.5D, -0.5D, -0.5D, distance, distance, width, height);
		case 6:
			return new LabelPosition(0.5D, -0.5D, 0.5D, -0.5D, -distance, distance, width, height);
		case 4:
			return new LabelPosition(0.0D, 0.5D, 0.0D, 0.5D, 0.0D, -distance, width, height);
		case 7:
			return new LabelPosition(-0.5D, 0.5D, -0.5D, 0.5D, distance, -distance, width, height);
		case 8:
			return new LabelPosition(0.5D, 0.5D, 0.5D, 0.5D, -distance, -distance, width, height);
		case 9:
			return new LabelPosition(0.5D, 0.0D, -0.5D, 0.0D, distance, 0.0D, width, height);
		case 10:
			return new LabelPosition(-0.5D, 0.0D, 0.5D, 0.0D, -distance, 0.0D, width, height);
		case 11:
			return new LabelPosition(0.0D, -0.5D, 0.0D, 0.5D, 0.0D, -distance, width, height);
		case 12:
			return new LabelPosition(0.5D, -0.5D, -0.5D, 0.5D, distance, -distance, width, height);
		case 13:
			return new LabelPosition(-0.5D, -0.5D, 0.5D, 0.5D, -distance, -distance, width, height);
		case 14:
			return new LabelPosition(0.0D, 0.5D, 0.0D, -0.5D, 0.0D, distance, width, height);
		case 15:
			return new LabelPosition(0.5D, 0.5D, -0.5D, -0.5D, distance, distance, width, height);
		case 16:
			return new LabelPosition(-0.5D, 0.5D, 0.5D, -0.5D, -distance, distance, width, height);
		default:
			return new LabelPosition(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, width, height);
		}
	}

	/**
	 * Starts from findBestPosition and, for some modes, replaces one axis with a position pinned
	 * to a view edge; any axis that is not pinned copies best.
	 */
	public Object placeAtMode(LabelBox box, MapView view, int mode) {
		int variant = Config.variant;
		boolean flag = Config.flag;
		LabelPosition best = (LabelPosition) findBestPosition(box, view);
		Rect bounds = box.getBounds();
		double left = bounds.getX();
		double right = left + bounds.getWidth();
		double viewLeft = view.getX();
		double viewRight = view.getX() + view.getWidth();
		double anchorX;
		double offsetX;
		double lineX;
		horizontal: {
			// A nonzero variant pins only x for mode 2 and only y for mode 4, both to the high
			// edge. A box inside that edge gets the straddle offset but keeps best's line.
			if (variant != 0) {
				if (mode == 2) {
					anchorX = 0.5D;
					if (!(right <= viewRight)) {
						offsetX = -0.5D;
						lineX = left - viewRight;
						if (!flag) {
							break horizontal;
						}
					} else {
						offsetX = (viewRight - left) / bounds.getWidth() - 0.5D;
						lineX = best.getLineX();
						break horizontal;
					}
				}

				anchorX = best.getAnchorX();
				offsetX = best.getOffsetX();
				lineX = best.getLineX();
				break horizontal;
			}

			if (mode == 2 || mode == 4 || mode == 6) {
				anchorX = -0.5D;
				if (right < viewLeft) {
					offsetX = 0.5D;
					lineX = right - viewLeft;
					if (!flag) {
						break horizontal;
					}
				}

				if (left > viewLeft) {
					offsetX = -0.5D;
					lineX = left - viewLeft;
					if (!flag) {
						break horizontal;
					}
				}

				offsetX = (viewLeft - left) / bounds.getWidth() - 0.5D;
				lineX = 0.0D;
				if (!flag) {
					break horizontal;
				}
			}

			// Mirrors the case above for the high-x edge. A box ending before the edge aligns by
			// its right side with the negative gap as the line, which placeLabel maps back to its
			// left edge plus half its width.
			if (mode == 3 || mode == 5 || mode == 7) {
				anchorX = 0.5D;
				if (right < viewRight) {
					offsetX = 0.5D;
					lineX = right - viewRight;
					if (!flag) {
						break horizontal;
					}
				}

				if (left > viewRight) {
					offsetX = -0.5D;
					lineX = left - viewRight;
					if (!flag) {
						break horizontal;
					}
				}

				offsetX = (viewRight - left) / bounds.getWidth() - 0.5D;
				lineX = 0.0D;
				if (!flag) {
					break horizontal;
				}
			}

			anchorX = best.getAnchorX();
			offsetX = best.getOffsetX();
			lineX = best.getLineX();
		}

		double top = bounds.getY();
		double bottom = bounds.getY() + bounds.getHeight();
		double viewTop = view.getY();
		double viewBottom = view.getY() + view.getHeight();
		double anchorY;
		double offsetY;
		double lineY;
		vertical: {
			if (variant != 0) {
				if (mode == 4) {
					anchorY = 0.5D;
					if (!(bottom <= viewBottom)) {
						offsetY = -0.5D;
						lineY = top - viewBottom;
						if (!flag) {
							break vertical;
						}
					} else {
						offsetY = (viewBottom - top) / bounds.getHeight() - 0.5D;
						lineY = best.getLineY();
						break vertical;
					}
				}

				anchorY = best.getAnchorY();
				offsetY = best.getOffsetY();
				lineY = best.getLineY();
				break vertical;
			}

			// The y pins repeat these rules on the low-y edge for modes 0, 4 and 5 and on the
			// high-y edge for modes 1, 6 and 7.
			if (mode == 0 || mode == 4 || mode == 5) {
				anchorY = -0.5D;
				if (bottom < viewTop) {
					offsetY = 0.5D;
					lineY = bottom - viewTop;
					if (!flag) {
						break vertical;
					}
				}

				if (top > viewTop) {
					offsetY = -0.5D;
					lineY = top - viewTop;
					if (!flag) {
						break vertical;
					}
				}

				offsetY = (viewTop - top) / bounds.getHeight() - 0.5D;
				lineY = 0.0D;
				if (!flag) {
					break vertical;
				}
			}

			if (mode == 1 || mode == 6 || mode == 7) {
				anchorY = 0.5D;
				if (bottom < viewBottom) {
					offsetY = 0.5D;
					lineY = bottom - viewBottom;
					if (!flag) {
						break vertical;
					}
				}

				if (top > viewBottom) {
					offsetY = -0.5D;
					lineY = top - viewBottom;
					if (!flag) {
						break vertical;
					}
				}

				offsetY = (viewBottom - top) / bounds.getHeight() - 0.5D;
				lineY = 0.0D;
				if (!flag) {
					break vertical;
				}
			}

			anchorY = best.getAnchorY();
			offsetY = best.getOffsetY();
			lineY = best.getLineY();
		}

		return new LabelPosition(anchorX, anchorY, offsetX, offsetY, lineX, lineY, box.getWidth(), box.getHeight());
	}

	/**
	 * Holds the eight numbers placeLabel reads directly from the fields. The anchors are in view
	 * sizes from the view center, where −0.5 and 0.5 are the edges; the offsets are in label
	 * sizes; the lines are absolute shifts; and the last two values are the label size.
	 */
	public static final class LabelPosition {
		double anchorX;
		double anchorY;
		double offsetX;
		double offsetY;
		double lineX;
		double lineY;
		double width;
		double height;
		public static int created = 0;

		public LabelPosition(double anchorX, double anchorY, double offsetX, double offsetY, double lineX, double lineY,
				double width, double height) {
			this.anchorX = anchorX;
			this.anchorY = anchorY;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.lineX = lineX;
			this.lineY = lineY;
			this.width = width;
			this.height = height;
		}

		public double getAnchorX() {
			return anchorX;
		}

		public double getAnchorY() {
			return anchorY;
		}

		public double getOffsetX() {
			return offsetX;
		}

		public double getOffsetY() {
			return offsetY;
		}

		public double getLineX() {
			return lineX;
		}

		public double getLineY() {
			return lineY;
		}

		public double getWidth() {
			return width;
		}

		public double getHeight() {
			return height;
		}
	}
}
