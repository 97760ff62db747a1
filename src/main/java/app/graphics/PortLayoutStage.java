/*
 * Keeps edge ends attached to node ports around an automatic layout in three steps. layoutPorts
 * runs before layout: it installs edge maps under the PortConstraintKeys port or group keys and
 * saves whatever providers those keys held before. It also registers an identity provider under
 * portKey. The PortLayouter built by createLayouter runs the core layouter and then moves edge end
 * points onto port locations computed from the final node frames. applyLayout runs afterwards: it
 * writes the port results back into the EditState, disposes the installed maps and restores the
 * saved providers. The fields shared by these steps mean layoutPorts must precede applyLayout on
 * the same instance.
 */
package app.graphics;

import interval.Point;
import graphlib.base.DataProvider;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.EdgeMap;
import graphlib.base.NodeCursor;
import app.graphics.hierarchy.HierarchyCore;
import graph.layout.LayoutStage;
import app.layout.EdgeLayout;
import graph.layout.LayoutGraph;
import graph.layout.CoreLayouter;
import graph.layout.MapView;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;
import app.util.DataProviderAdapter;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PortLayoutStage {

    /**
     * Chooses the pair of passes: true uses per-edge port constraints (assignPortMarks and
     * alignPorts), false uses shared points per port (groupEdgePorts and processEdges).
     */
    private boolean swapPorts;
    /**
     * When true, edges sharing a port are grouped before layout and the group providers are
     * restored after it.
     */
    private boolean routeEdges = true;
    /**
     * When false, edges at group nodes of a hierarchy get weak rather than strong port
     * constraints.
     */
    private boolean clipEdges = true;

    /**
     * Providers found under SOURCE_PORT_KEY and TARGET_PORT_KEY before assignPortMarks replaced
     * them; assignEdgePorts puts them back and clears these fields.
     */
    private DataProvider sourceMarks;
    private DataProvider targetMarks;
    /**
     * Providers found under the group keys before distributeSourceEdges replaced them;
     * clearTargetLabels puts them back.
     */
    private DataProvider sourceLabels;
    private DataProvider targetLabels;

    /**
     * Set by distributeSourceEdges when it installed group maps; clearTargetLabels does nothing
     * unless it is true.
     */
    private boolean pendingChange;
    /**
     * Set by assignPortMarks when it installed port maps; assignEdgePorts does nothing unless it
     * is true.
     */
    private boolean portsChanged;

    /**
     * Key of the identity provider that installKey adds and removeKey removes; PortLayouter reads
     * it from the layout graph to reach the edges of the EditState.
     */
    public static final Object portKey = "y.view.NodePortLayoutConfigurator#EDGE2D_DPKEY";
    /**
     * Template node used by PortLayouter: zero size, no colors, no labels and a single port, so
     * only its frame and that port's model parameter matter.
     */
    private static final Config defaultSettings = createDefaultSettings();
    public static int layoutVersion = 0;

    public boolean getSwapPorts() {
        return swapPorts;
    }

    public void setSwapPorts(boolean swapPorts) {
        this.swapPorts = swapPorts;
    }

    public boolean getRouteEdges() {
        return routeEdges;
    }

    public void setRouteEdges(boolean routeEdges) {
        this.routeEdges = routeEdges;
    }

    public boolean getClipEdges() {
        return clipEdges;
    }

    public void setClipEdges(boolean clipEdges) {
        this.clipEdges = clipEdges;
    }

    /**
     * Sets up the providers the layouter will read; installKey comes last so that portKey is
     * present whichever passes ran.
     */
    public void layoutPorts(EditState state) {
        if (getSwapPorts()) {
            assignPortMarks(state);
        }
        if (getRouteEdges()) {
            distributeSourceEdges(state);
        }
        installKey(state);
    }

    /**
     * The provider returns its key unchanged, so looking up an edge yields that same edge; any
     * earlier provider under portKey is removed first.
     */
    private void installKey(EditState state) {
        DataProviderAdapter provider = new DataProviderAdapter() {
            public Object get(Object key) { return key; }
        };
        state.removeDataProvider(portKey);
        state.addDataProvider(portKey, provider);
    }

    /**
     * Groups edges by the port they share, so the layouter can treat edges leaving or entering one
     * port together.
     */
    protected void distributeSourceEdges(EditState state) {
        EdgeMap sources = state.createEdgeMap();
        EdgeMap targets = state.createEdgeMap();
        pendingChange = false;
        NodeCursor nodes = state.nodes();
        while (nodes.ok()) {
            Config rec = state.getNodeConfig(nodes.node());
            if (rec.portCount() > 0) {
                Iterator grove = rec.ports();
                while (grove.hasNext()) {
                    NodePort root = (NodePort)grove.next();
                    EdgeCursor inEdges = root.inEdges();
                    // A port with a single in-edge or out-edge forms no group; its edge stays
                    // unmapped.
                    if (inEdges.size() > 1) {
                        while (inEdges.ok()) {
                            targets.set(inEdges.edge(), root);
                            inEdges.next();
                        }
                        pendingChange = true;
                    }

                    EdgeCursor outEdges = root.outEdges();
                    int fan = outEdges.size();
                    if (fan > 1) {
                        while (outEdges.ok()) {
                            sources.set(outEdges.edge(), root);
                            outEdges.next();
                        }
                        pendingChange = true;
                    }
                }
            }

            nodes.next();
        }

        // With no group found the new maps are disposed and the providers already under the group
        // keys are left untouched.
        if (!pendingChange) {
            state.disposeEdgeMap(sources);
            state.disposeEdgeMap(targets);
        } else {
            // The old provider is saved before replacement so clearTargetLabels can restore it
            // after layout.
            Object mapKey = PortConstraintKeys.SOURCE_GROUP_KEY;
            sourceLabels = state.getDataProvider(mapKey);
            if (sourceLabels != null) state.removeDataProvider(mapKey);
            state.addDataProvider(mapKey, sources);
            mapKey = PortConstraintKeys.TARGET_GROUP_KEY;
            targetLabels = state.getDataProvider(mapKey);
            if (targetLabels != null) state.removeDataProvider(mapKey);
            state.addDataProvider(mapKey, targets);
        }
    }

    /**
     * Gives every edge end that sits at a port a constraint toward the node border nearest that
     * port, and for strong constraints also moves the end point onto the port beforehand.
     */
    protected void assignPortMarks(EditState state) {
        EdgeMap sources = state.createEdgeMap();
        EdgeMap targets = state.createEdgeMap();
        boolean needsPortAssignment = false;
        HierarchyCore mapper = state.getHierarchy();
        boolean aware = mapper != null;
        // True only when clipping is off; together with a hierarchy and a group node this selects
        // the weak branch below.
        boolean checkClipping = !getClipEdges();

        EdgeCursor edges = state.edges();
        while (edges.ok()) {
            Edge e = edges.edge();
            NodePort rec = NodePort.forEdge(state, e, true);
            if (rec != null) {
                // only group nodes of a hierarchy get a weak constraint, and only when clipping is off
                boolean tracked = checkClipping;
                if (tracked) {
                    tracked = aware;
                }
                if (tracked) {
                    tracked = mapper.isGroupNode(e.source());
                }
                if (!tracked) {
                    // Strong branch: the end point is placed on the port now and the constraint
                    // carries the computed side with the strong flag set.
                    state.getEdgeConfig(e).setSourcePoint(NodePort.locationOf(rec));
                    sources.set(e, PortConstraint.create(computeSide(rec), true));
                    needsPortAssignment = true;
                } else {
                    sources.set(e, PortConstraint.create(computeSide(rec)));
                    needsPortAssignment = true;
                }
            }

            rec = NodePort.forEdge(state, e, false);
            if (rec != null) {
                boolean tracked = checkClipping;
                if (tracked) {
                    tracked = aware;
                }
                if (tracked) {
                    tracked = mapper.isGroupNode(e.target());
                }
                if (!tracked) {
                    state.getEdgeConfig(e).setTargetPoint(NodePort.locationOf(rec));
                    targets.set(e, PortConstraint.create(computeSide(rec), true));
                    needsPortAssignment = true;
                } else {
                    targets.set(e, PortConstraint.create(computeSide(rec)));
                    needsPortAssignment = true;
                }
            }

            edges.next();
        }

        // Recorded so that assignEdgePorts can skip its work when no edge got a constraint here.
        portsChanged = needsPortAssignment;
        if (!needsPortAssignment) {
            state.disposeEdgeMap(sources);
            state.disposeEdgeMap(targets);
        } else {
            // Existing providers are saved before the new maps take their keys, mirroring
            // distributeSourceEdges.
            Object mapKey = PortConstraintKeys.SOURCE_PORT_KEY;
            sourceMarks = state.getDataProvider(mapKey);
            if (sourceMarks != null) state.removeDataProvider(mapKey);
            state.addDataProvider(mapKey, sources);
            mapKey = PortConstraintKeys.TARGET_PORT_KEY;
            targetMarks = state.getDataProvider(mapKey);
            if (targetMarks != null) state.removeDataProvider(mapKey);
            state.addDataProvider(mapKey, targets);
        }
    }

    // 0 for a port in the central area of its node, otherwise the code of the nearest node border
    protected byte computeSide(NodePort descriptor) {
        // Example: a node with corner (0,0), width 100 and height 40 has center (50,20) and
        // quarters 25 and 10, so the central box spans x 25..75 and y 10..30, bounds included.
        byte best = 0;
        Point coords = descriptor.getLocation();
        Config sizing = descriptor.getOwner();
        double nodeX = sizing.getCenterX();
        double nodeY = sizing.getCenterY();
        double nodeW = sizing.getWidth();
        double nodeH = sizing.getHeight();
        double quarterW = nodeW * 0.25;
        double quarterH = nodeH * 0.25;

        if (nodeX - quarterW <= coords.getX() &&
            coords.getX() <= nodeX + quarterW &&
            nodeY - quarterH <= coords.getY() &&
            coords.getY() <= nodeY + quarterH) {
            return best;
        }

        double distance = Double.POSITIVE_INFINITY;
        // The corner from getX and getY is treated as top-left, since bottom and right are
        // computed by adding height and width to it.
        double left = sizing.getX();
        double top = sizing.getY();
        double span;

        // Each border wins only on a strictly smaller distance, so ties go to the earlier test:
        // top, then bottom, then left, then right. For the node above, a port at (90,20) lies 20
        // from top and bottom, 90 from left and 10 from right, giving 4.
        span = Math.abs(top - coords.getY());
        if (distance > span) {
            distance = span;
            best = 1;
        }

        span = Math.abs(top + nodeH - coords.getY());
        if (distance > span) {
            distance = span;
            best = 2;
        }

        span = Math.abs(left - coords.getX());
        if (distance > span) {
            distance = span;
            best = 8;
        }

        span = Math.abs(left + nodeW - coords.getX());
        if (distance > span) {
            distance = span;
            best = 4;
        }

        return best;
    }

    /**
     * Must run after layout on the same instance that ran layoutPorts, because the branches below
     * read the flags and saved providers left by it.
     */
    public void applyLayout(EditState state) {
        removeKey(state);
        if (getSwapPorts()) {
            assignEdgePorts(state);
        } else {
            processEdges(state);
        }
        if (getRouteEdges()) {
            clearTargetLabels(state);
        }
    }

    private void removeKey(EditState state) {
        state.removeDataProvider(portKey);
    }

    /**
     * Removes the group maps installed before layout, disposes them when they are EdgeMaps, and
     * reinstalls the saved providers.
     */
    protected void clearTargetLabels(EditState state) {
        if (!pendingChange) return;

        Object mapKey = PortConstraintKeys.SOURCE_GROUP_KEY;
        DataProvider mapper = state.getDataProvider(mapKey);
        if (mapper != null) {
            state.removeDataProvider(mapKey);
            if (mapper instanceof EdgeMap) state.disposeEdgeMap((EdgeMap)mapper);
            mapper = sourceLabels;
        } else {
            mapper = sourceLabels;
        }
        // The saved provider is reinstalled only when one existed; otherwise the key is left
        // empty.
        if (mapper != null) {
            state.addDataProvider(mapKey, sourceLabels);
            sourceLabels = null;
        }

        mapKey = PortConstraintKeys.TARGET_GROUP_KEY;
        mapper = state.getDataProvider(mapKey);
        if (mapper != null) {
            state.removeDataProvider(mapKey);
            if (mapper instanceof EdgeMap) state.disposeEdgeMap((EdgeMap)mapper);
        }
        mapper = targetLabels;
        if (mapper != null) {
            state.addDataProvider(mapKey, targetLabels);
            targetLabels = null;
        }
    }

    /**
     * Copies port results to the EditState: edges with a strong constraint get their end point set
     * to the port location, the rest are passed to NodePort.bind with their edge's port.
     */
    protected void assignEdgePorts(EditState state) {
        if (!portsChanged) return;

        Object mapKey = PortConstraintKeys.SOURCE_PORT_KEY;
        // These are the maps assignPortMarks installed; they are read before the loop and disposed
        // after it.
        DataProvider sourceConstraints = state.getDataProvider(mapKey);
        mapKey = PortConstraintKeys.TARGET_PORT_KEY;
        DataProvider targetConstraints = state.getDataProvider(mapKey);

        EdgeCursor edges = state.edges();
        while (edges.ok()) {
            Edge e = edges.edge();
            EdgeConfig adapt = state.getEdgeConfig(e);

            NodePort desc = NodePort.forEdge(state, e, true);
            if (desc != null) {
                if (isPortSelected(sourceConstraints, e)) {
                    adapt.setSourcePoint(NodePort.locationOf(desc));
                    // The target descriptor is fetched in every branch, so the target end is
                    // handled even when the edge has no source port.
                    desc = NodePort.forEdge(state, e, false);
                } else {
                    NodePort.bind(desc, adapt.getSourcePort());
                    desc = NodePort.forEdge(state, e, false);
                }
            } else {
                desc = NodePort.forEdge(state, e, false);
            }
            if (desc != null) {
                if (isPortSelected(targetConstraints, e)) {
                    adapt.setTargetPoint(NodePort.locationOf(desc));
                } else {
                    NodePort.bind(desc, adapt.getTargetPort());
                }
            }

            edges.next();
        }

        // Restoration mirrors the save in assignPortMarks: the installed map is removed and
        // disposed, then the saved provider returns.
        mapKey = PortConstraintKeys.SOURCE_PORT_KEY;
        if (sourceConstraints != null) {
            state.removeDataProvider(mapKey);
            if (sourceConstraints instanceof EdgeMap) state.disposeEdgeMap((EdgeMap)sourceConstraints);
        }
        if (sourceMarks != null) {
            state.addDataProvider(mapKey, sourceMarks);
            sourceMarks = null;
        }

        mapKey = PortConstraintKeys.TARGET_PORT_KEY;
        // Without a target map nothing is removed and the saved target provider stays in the
        // field.
        if (targetConstraints == null) {
            return;
        }
        state.removeDataProvider(mapKey);
        if (targetConstraints instanceof EdgeMap) state.disposeEdgeMap((EdgeMap)targetConstraints);
        if (targetMarks != null) {
            state.addDataProvider(mapKey, targetMarks);
            targetMarks = null;
        }
    }

    /**
     * Used when swapPorts is off: every port of every node is resolved through resolvePort.
     */
    protected void processEdges(EditState state) {
        NodeCursor nodes = state.nodes();
        while (nodes.ok()) {
            Config sizing = state.getNodeConfig(nodes.node());
            boolean existing = sizing.portCount() > 0;
            if (existing) {
                Iterator grove = sizing.ports();
                while (grove.hasNext()) {
                    resolvePort(state, (NodePort)grove.next());
                }
            }
            nodes.next();
        }
    }

    /**
     * Picks one edge at the port and calls NodePort.bind with whichever end of that edge is
     * attached to this port.
     */
    private void resolvePort(EditState state, NodePort descriptor) {
        EdgeCursor edges = descriptor.edges();
        if (!edges.ok()) {
            return;
        }
        b: {
        }
        Edge earliest = null;
        Edge latest = null;
        // After the loop, earliest holds the last edge whose isFixed() is true and latest the last
        // one where it is false; a port with edges always leaves at least one of them set.
        while (edges.ok()) {
            Edge e = edges.edge();
            if (e.isFixed()) {
                earliest = e;
                edges.next();
            } else {
                latest = e;
                edges.next();
            }
        }

        // an edge whose isFixed() is false is preferred
        EdgeConfig adapt = (latest == null) ? state.getEdgeConfig(earliest) : state.getEdgeConfig(latest);

        NodePort trigger = NodePort.sourcePortOf(adapt);
        // The source end is checked first, so a self-loop with both ends on this port binds the
        // source port.
        if (trigger == descriptor) {
            NodePort.bind(descriptor, adapt.getSourcePort());
            return;
        }
        trigger = NodePort.targetPortOf(adapt);
        if (trigger != descriptor) {
            return;
        }
        NodePort.bind(descriptor, adapt.getTargetPort());
    }

    /**
     * The layouter is an inner class, so it reads swapPorts from this stage each time it runs.
     */
    public CoreLayouter createLayouter() {
        return new PortLayouter();
    }

    /**
     * True only for a non-null provider whose value for the edge is a PortConstraint with the
     * strong flag; no provider or no value counts as not selected.
     */
    private static boolean isPortSelected(DataProvider provider, Edge e) {
        if (provider == null) return false;
        PortConstraint value = (PortConstraint)provider.get(e);
        if (value == null) return false;
        return value.isStrong();
    }

    private static Config createDefaultSettings() {
        ShapeConfig matrix = new ShapeConfig();
        matrix.setSize(0.0, 0.0);
        matrix.setFillColor((Color)null);
        matrix.setLineColor((Color)null);
        matrix.setSecondaryFillColor((Color)null);
        // Labels are removed one at a time from index 0 until none remain.
        while (matrix.labelCount() > 0) {
            matrix.removeLabel(matrix.getLabel(0));
        }
        // The single port added here is what PortLayouter gets with getPort(0).
        matrix.addPort(new NodePort());
        return matrix;
    }

    /**
     * Collects the edges attached to one port during groupEdgePorts together with the single point
     * they will all share.
     */
    private static final class PortGroup {
        private final Collection targetEdges = new ArrayList(1);
        private final Collection sourceEdges = new ArrayList(1);
        private Point portBounds = Point.ORIGIN;
        /**
         * Starts true and stays true only while every added edge reports isFixed(), so an empty
         * group counts as all fixed.
         */
        private boolean allFixed = true;

        PortGroup() { }

        /**
         * Edges added here come back from sourceIterator and those from addTargetEdge come back
         * from targetIterator, so each add pairs with the iterator of the same name.
         */
        void addSourceEdge(Edge e) {
            targetEdges.add(e);
            allFixed &= e.isFixed();
        }

        Iterator sourceIterator() {
            return targetEdges.iterator();
        }

        void addTargetEdge(Edge e) {
            sourceEdges.add(e);
            allFixed &= e.isFixed();
        }

        Iterator targetIterator() {
            return sourceEdges.iterator();
        }

        boolean isEmpty() {
            return targetEdges.isEmpty() && sourceEdges.isEmpty();
        }

        boolean isAllFixed() {
            return allFixed;
        }

        Point getPortBounds() {
            return portBounds;
        }

        void setPortBounds(Point bounds) {
            portBounds = bounds;
        }
    }

    /**
     * Wraps the core layouter and then moves edge ends onto ports using the node frames the core
     * layout produced.
     */
    private final class PortLayouter extends LayoutStage {
        public boolean canLayout(LayoutGraph graph) {
            return canLayoutCore(graph);
        }

        /**
         * The core layout runs first so the port adjustments see final node positions.
         */
        public void doLayout(LayoutGraph graph) {
            doLayoutCore(graph);
            if (outerStage().getSwapPorts()) {
                alignPorts(graph);
            } else {
                groupEdgePorts(graph);
            }
        }

        /**
         * For each edge end with a strong constraint, recomputes the port location on the node's
         * new frame using the port's model parameter and moves the end point if it changed.
         */
        private void alignPorts(LayoutGraph graph) {
            DataProvider selection = graph.getDataProvider(portKey);
            DataProvider outMarkers = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_KEY);
            DataProvider inMarkers = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_KEY);
            // Returns early without the identity provider or without edges, since the EditState is
            // found through the first edge.
            if (selection == null || graph.edgeCount() <= 0) return;
            // The value under portKey is treated as an edge of the EditState, whose graph is used
            // to look up ports.
            EditState nodeMatcher = (EditState)((Edge)selection.get(graph.firstEdge())).getGraph();
            // One template node and its port are reused for every edge by resetting the frame and
            // model parameter each time.
            ShapeConfig descEditor = new ShapeConfig(PortLayoutStage.defaultSettings);
            NodePort descriptor = descEditor.getPort(0);
            EdgeCursor edges = graph.edges();
            while (edges.ok()) {
                Edge e = edges.edge();
                Edge prototype = (Edge)selection.get(e);
                NodePort rec = NodePort.forEdge(nodeMatcher, prototype, true);
                if (rec != null && isPortSelected(outMarkers, e)) {
                    MapView loc = graph.getNodeLayout(e.source());
                    descEditor.setFrame(loc.getX(), loc.getY(), loc.getWidth(), loc.getHeight());
                    descriptor.setModelParameter(rec.getModelParameter());
                    Point coord = NodePort.locationOf(descriptor);
                    EdgeLayout adapter = graph.getEdgeLayout((Object)e);
                    if (!coord.equals(adapter.getSourcePoint())) {
                        adapter.setSourcePoint(coord);
                    }
                }
                rec = NodePort.forEdge(nodeMatcher, prototype, false);
                if (rec != null && isPortSelected(inMarkers, e)) {
                    MapView loc = graph.getNodeLayout(e.target());
                    descEditor.setFrame(loc.getX(), loc.getY(), loc.getWidth(), loc.getHeight());
                    descriptor.setModelParameter(rec.getModelParameter());
                    Point coord = NodePort.locationOf(descriptor);
                    EdgeLayout adapter = graph.getEdgeLayout((Object)e);
                    if (!coord.equals(adapter.getTargetPoint())) {
                        adapter.setTargetPoint(coord);
                    }
                }
                edges.next();
            }
        }

        /**
         * Gives all edge ends at the same port one common point, computed on the node's new frame
         * from the layouted end point of a chosen edge.
         */
        private void groupEdgePorts(LayoutGraph graph) {
            DataProvider selection = graph.getDataProvider(portKey);
            if (selection == null || graph.edgeCount() <= 0) return;
            EditState nodeMatcher = (EditState)((Edge)selection.get(graph.firstEdge())).getGraph();
            ShapeConfig descEditor = new ShapeConfig(PortLayoutStage.defaultSettings);
            NodePort descriptor = descEditor.getPort(0);
            // Maps each port to its PortGroup; source and target ends at the same port land in the
            // same group.
            HashMap locator = new HashMap();

            EdgeCursor edges = graph.edges();
            while (edges.ok()) {
                Edge e = edges.edge();
                Edge prototype = (Edge)selection.get(e);
                NodePort rec = NodePort.forEdge(nodeMatcher, prototype, true);
                if (rec != null) {
                    PortGroup group = (PortGroup)locator.get(rec);
                    if (group == null) {
                        group = new PortGroup();
                        locator.put(rec, group);
                    }

                    // The point is set by the first edge, then replaced once by the first edge
                    // whose isFixed() is false if only fixed edges came before. Example: fixed A
                    // sets it, non-fixed B replaces it, non-fixed C leaves it, because allFixed
                    // turned false when B was added.
                    if (group.isEmpty() || (group.isAllFixed() && !e.isFixed())) {
                        MapView loc = graph.getNodeLayout(e.source());
                        descEditor.setFrame(loc.getX(), loc.getY(), loc.getWidth(), loc.getHeight());
                        // The port's own model creates a parameter for the edge's absolute source
                        // point on the template frame, so the shared point follows that model's
                        // placement rule.
                        descriptor.setModelParameter(rec.getModelParameter().getModel().createParameter(descEditor, graph.getSourcePointAbs(e)));
                        group.setPortBounds(NodePort.locationOf(descriptor));
                    }
                    group.addTargetEdge(e);
                }

                rec = NodePort.forEdge(nodeMatcher, prototype, false);
                if (rec != null) {
                    PortGroup group = (PortGroup)locator.get(rec);
                    if (group == null) {
                        group = new PortGroup();
                        locator.put(rec, group);
                    }

                    if (group.isEmpty() || (group.isAllFixed() && !e.isFixed())) {
                        MapView loc = graph.getNodeLayout(e.target());
                        descEditor.setFrame(loc.getX(), loc.getY(), loc.getWidth(), loc.getHeight());
                        descriptor.setModelParameter(rec.getModelParameter().getModel().createParameter(descEditor, graph.getTargetPointAbs(e)));
                        group.setPortBounds(NodePort.locationOf(descriptor));
                    }
                    group.addSourceEdge(e);
                }

                edges.next();
            }

            // Writes each group's point to the edges it holds: edges recorded at a target port get
            // their target point, those at a source port their source point.
            for (Iterator it = locator.values().iterator(); it.hasNext();) {
                PortGroup group = (PortGroup)it.next();

                for (Iterator sources = group.sourceIterator(); sources.hasNext();) {
                    Edge e = (Edge)sources.next();
                    graph.getEdgeLayout((Object)e).setTargetPoint(group.getPortBounds());
                }

                for (Iterator targets = group.targetIterator(); targets.hasNext();) {
                    Edge e = (Edge)targets.next();
                    graph.getEdgeLayout((Object)e).setSourcePoint(group.getPortBounds());
                }
            }
        }

        private PortLayoutStage outerStage() {
            return PortLayoutStage.this;
        }
    }
}
