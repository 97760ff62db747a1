package app.graphics;

import java.util.Iterator;

import graph.base.PathLocation;
import com.google.common.collect.Iterators;

/**
 * A factory tool for creating Handle instances.
 */
public class HandleFactories {
    
    public static int flags;
    
    /**
     * A HandleFactory that picks the kind of handle from the bits
     * of the requested types. A request of <code>-1</code> yields
     * a handle that covers all kinds.
     */
    public static class BitmaskHandleFactory implements HandleFactory {
        public static int defaultFlags;

        private ChartView view;
    
        /**
         * Create a new instance that creates Handle instances
         * for the given ChartView instance.
         */
        public BitmaskHandleFactory(ChartView view) {
            this.view = view;
        }

        /**
         * Creates a handle of a given type at a given location.
         *
         * @see Handle
         */
        public Handle createHandle(final double x, final double y, final int types, final boolean hitTest) {
            // This check must come first, since -1 has every bit set and would otherwise match the
            // bit 4 branch.
            if (types == -1) {
                // request for every kind
                return new Handle(view, x, y, hitTest, 0, 1, 2, 3, 4, 6, 5);
            } else if ((types & 4) != 0) {
                return new Handle(view, x, y, hitTest, 0);
            } else if ((types & 8) != 0) {
                return new Handle(view, x, y, hitTest, 1);
            } else if ((types & 0x20) != 0) {
                return new Handle(view, x, y, hitTest, 2);
            } else if ((types & 2) != 0) {
                return new Handle(view, x, y, hitTest, 3);
            } else if ((types & 1) != 0) {
                return new Handle(view, x, y, hitTest, 4);
            } else if ((types & 0x10) != 0) {
                return new Handle(view, x, y, hitTest, 5);
            } else if ((types & 0x40) != 0) {
                return new Handle(view, x, y, hitTest, 6);
            } else {
                // Reached for 0 and for masks holding none of the seven bits above.
                throw new IllegalArgumentException("unknown types: " + types);
            }
        }
    }
    
    /**
     * A HandleFactory that collects the hit elements of the view's model
     * and, for a hit edge, may replace the result by a handle for the
     * edge's path location or for one of its ends.
     */
    public static class GraphHandleFactory implements HandleFactory {
        public static boolean hitTestEnabled;

        private ChartView view;
    
        /**
         * Create a new instance that creates Handle instances
         * for the given ChartView.
         */
        public GraphHandleFactory(ChartView view) {
            this.view = view;
        }

        /**
         * Create a handle for the given mask at the given location.
         */
        public Handle createHandle(double x, double y, int types, boolean hitTest) {
            Handle delegated = createHandleFor(getView(), getGraph(), x, y, types, hitTest);
      
            // Refinement applies only to hit tests that request bit 0x10 and hit an enabled edge.
            // Otherwise the delegated handle is returned unchanged.
            if (hitTest && (types & 0x10) != 0 && delegated.hasEdgeHit()
                    && !delegated.getEdgeRealizer().isDisabled()) {
                // When both bits are requested, an edge end takes precedence over the path
                // location.
                if ((types & 1) != 0 && (types & 0x40) != 0) {
                    // an edge end is preferred, the path location comes second
                    EdgeRealizer er = delegated.getEdgeRealizer();
                    Locator locator = er.getLocator();
                    if (locator != null) {
                        // Edge ends are searched for only when the realizer's generator is a
                        // BendGenerator.
                        if (er.getGenerator() instanceof BendGenerator) {
                            EdgeEnd ee = BendGenerator.findEdgeEnd(locator, er.getEdge());
                            // The end must be valid and contain the point. Otherwise the path
                            // location below is tried.
                            if (ee != null && ee.isValid() && ee.contains(x, y)) {
                                return newHandleForEdge(ee);
                            }
                        }
                        if (locator.getPathLocation() != null && locator.contains(x, y)) {
                            return newHandleForPath(locator.getPathLocation());
                        }
                    }
                } else if ((types & 1) != 0) {
                    // only the path location
                    Locator locator = delegated.getEdgeRealizer().getLocator();
                    if (locator != null && locator.getPathLocation() != null && locator.contains(x, y)) {
                        return newHandleForPath(locator.getPathLocation());
                    }
                } else if ((types & 0x40) != 0) {
                    // only an edge end
                    EdgeRealizer er = delegated.getEdgeRealizer();
                    Locator locator = er.getLocator();
                    if (locator != null && er.getGenerator() instanceof BendGenerator) {
                        EdgeEnd ee = BendGenerator.findEdgeEnd(locator, er.getEdge());
                        if (ee != null && ee.isValid() && ee.contains(x, y)) {
                            return newHandleForEdge(ee);
                        }
                    }
                }
            }
            // Also returned when a refinement was requested but nothing under the point qualified.
            return delegated;
        }

        /**
         * Creates the delegated handle.
         */
        protected Handle createHandleFor(ChartView view, DataModel graph, double x, double y, int types, boolean hitTest) {
            Iterator elements = hitTestIterator(view, graph, types);
            return new Handle(graph, elements, x, y, hitTest);
        }

        /**
         * The ChartView instance that this HandleFactory operates on.
         */
        protected ChartView getView() {
            return view;
        }
    
        /**
         * The Graph instance that this HandleFactory operates on.
         */
        protected DataModel getGraph() {
            return getView().getDataModel();
        }

        /**
         * Get an Iterator over the elements of the given graph
         * that are candidates for the hit test.
         */
        private static Iterator hitTestIterator(final ChartView view, final DataModel graph, int types) {
            LayerPainter layer = view.getLayerPainter();
            HitTester hitTester;
            if (layer instanceof ElementModel) {
                layer = view.getLayerPainter();
                ElementModel model = (ElementModel)layer;
                // The detailed tester is used when the zoom is at or above the threshold, so
                // equality selects it.
                hitTester = view.getZoom() >= view.getDetailThreshold() ? model.getDetailedHitTester() : model.getSimpleHitTester();
            } else {
                hitTester = new DefaultHitTester();
            }

            // Only a property value of exactly Boolean.TRUE disables the margin. If the property
            // is absent, null or false, the margin elements are appended.
            boolean useDistance = !Boolean.TRUE.equals(view.getClientProperty("Graph2DView.hitTestInvisibleElements"));
            if (useDistance) {
                // append the elements found within a margin of one unit
                final int distance = useDistance ? 1 : 0;
                // Elements hit directly come before those found only within the margin.
                return Iterators.concat(hitTester.elements(graph, types),
                    new HitTestMargins(graph, distance, distance, distance, distance));
            } else {
                return hitTester.elements(graph, types);
            }
        }
    
        /**
         * Convenience method.
         */
        private static Handle newHandleForPath(PathLocation location) {
            Handle handle = new Handle();
            handle.setPathLocation(location);
            return handle;
        }
    
        /**
         * Convenience method.
         */
        private static Handle newHandleForEdge(EdgeEnd edgeEnd) {
            Handle handle = new Handle();
            handle.setEdgeEnd(edgeEnd);
            return handle;
        }
    }
}
