package app.graphics.hierarchy;

import app.graph.GraphFactory;
import app.util.DataProviderAdapter;
import graph.base.PathLocation;
import graphlib.base.DataProvider;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.Graph;
import graphlib.base.Node;
import graphlib.base.NodeCursor;
import graphlib.base.NodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The group hierarchy of a root graph. A group node's children stay in its graph. A folder node
 * holds its content in an inner graph; each edge between the content and the rest is then hidden
 * behind an inter-edge at the folder, which keeps the edge's real ends. A node's parent is its
 * group or folder, or none at the top of the root graph.
 */
public class HierarchyCore {
    public static final byte PARENT_CHANGED = 0;
    public static final byte KIND_CHANGED = 1;
    public static final byte CONTENT_MOVED = 2;

    public interface NodeVisitor {
        void visitNode(PathLocation node);
    }

    /** The real ends of an inter-edge, and values kept with it by key. */
    public interface InterEdgeData {
        PathLocation getRealSource();

        PathLocation getRealTarget();

        Object get(String key);

        Object put(String key, Object value);

        Object remove(String key);
    }

    private static final class Data implements InterEdgeData {
        PathLocation source;
        PathLocation target;
        /** The edge hidden behind the inter-edge, or null. */
        final Edge hidden;
        private final Map<String, Object> values = new HashMap<>();

        Data(PathLocation source, PathLocation target, Edge hidden) {
            this.source = source;
            this.target = target;
            this.hidden = hidden;
        }

        public PathLocation getRealSource() {
            return source;
        }

        public PathLocation getRealTarget() {
            return target;
        }

        public Object get(String key) {
            return values.get(key);
        }

        public Object put(String key, Object value) {
            return values.put(key, value);
        }

        public Object remove(String key) {
            return values.remove(key);
        }
    }

    private final Graph root;
    private final Map<PathLocation, PathLocation> parents = new HashMap<>();
    private final Set<PathLocation> groups = new HashSet<>();
    private final Map<PathLocation, Graph> inner = new HashMap<>();
    private final Map<Graph, PathLocation> anchors = new HashMap<>();
    /** Nodes that live in another graph than the one that made them. */
    private final Map<PathLocation, Graph> moved = new HashMap<>();
    private final Map<Edge, Data> interEdges = new HashMap<>();
    private final Map<PathLocation, Integer> ranks = new HashMap<>();
    private final List<HierarchyObserver> listeners = new ArrayList<>();
    private int firstRank;
    private int lastRank;
    private GraphFactory graphFactory;
    private InterEdgeSettings interEdgeSettings;

    public HierarchyCore(Graph root) {
        this.root = root;
    }

    public void dispose() {
        listeners.clear();
    }

    private Graph graphOf(PathLocation node) {
        Graph graph = moved.get(node);
        return graph != null ? graph : ((Node) node).getGraph();
    }

    /** Where the node's children are: the inner graph of a folder, else the node's graph (the root for null). */
    private Graph content(PathLocation node) {
        return node == null ? root : isFolderNode(node) ? inner.get(node) : graphOf(node);
    }

    private void fire(byte type, Graph graph, Object context, Object data) {
        HierarchyChangeData event = new HierarchyChangeData(this, type, graph, context, data);
        for (HierarchyObserver listener : new ArrayList<>(listeners)) listener.hierarchyChange(event);
    }

    private Graph newInnerGraph(PathLocation folder) {
        Graph graph = graphFactory != null ? graphFactory.createGraph(null) : new Graph();
        inner.put(folder, graph);
        anchors.put(graph, folder);
        return graph;
    }

    public Node createGroupNode(Graph graph) {
        Node node = graph.createNode();
        groups.add(node);
        fire(KIND_CHANGED, graph, null, node);
        return node;
    }

    public Node createGroupNode(PathLocation parent) {
        Node node = createGroupNode(content(parent));
        setParentNode(node, parent);
        return node;
    }

    public Node createFolderNode(Graph graph) {
        Node node = graph.createNode();
        newInnerGraph(node);
        fire(KIND_CHANGED, graph, null, node);
        return node;
    }

    public Node createFolderNode(PathLocation parent) {
        Node node = createFolderNode(content(parent));
        setParentNode(node, parent);
        return node;
    }

    /** Removes the node; its children in its graph move up to its parent. */
    private void remove(PathLocation node) {
        for (NodeCursor c = getChildren(node); c.ok(); c.next()) if (graphOf(c.node()) == graphOf(node)) setParentNode(c.node(), getParentNode(node));
        graphOf(node).removeNode((Node) node);
        parents.remove(node);
    }

    /** Removes the folder node with its content. */
    public void removeFolderNode(PathLocation folder) {
        anchors.remove(inner.remove(folder));
        remove(folder);
    }

    public void removeGroupNode(PathLocation group) {
        groups.remove(group);
        remove(group);
    }

    public void convertToGroupNode(PathLocation node) {
        if (isFolderNode(node)) {
            openFolder(node);
            return;
        }
        groups.add(node);
        fire(KIND_CHANGED, graphOf(node), null, node);
    }

    public void convertToFolderNode(PathLocation node) {
        if (isGroupNode(node)) closeGroup(node);
        else if (!isFolderNode(node)) {
            newInnerGraph(node);
            fire(KIND_CHANGED, graphOf(node), null, node);
        }
    }

    /** Makes the node a folder whose content is the given graph. */
    public void convertToFolderNode(PathLocation node, Graph importRoot) {
        groups.remove(node);
        anchors.remove(inner.put(node, importRoot));
        anchors.put(importRoot, node);
        fire(KIND_CHANGED, graphOf(node), null, node);
    }

    /** Makes the node a normal one: a folder is opened first, and the children move up to its parent. */
    public void convertToNormalNode(PathLocation node) {
        if (isFolderNode(node)) openFolder(node);
        groups.remove(node);
        for (NodeCursor c = getChildren(node); c.ok(); c.next()) setParentNode(c.node(), getParentNode(node));
        fire(KIND_CHANGED, graphOf(node), null, node);
    }

    /** Turns the group into a folder holding its descendants. */
    public void closeGroup(PathLocation group) {
        NodeList content = new NodeList();
        for (NodeCursor c = getChildren(group); c.ok(); c.next()) content.add(c.node());
        groups.remove(group);
        newInnerGraph(group);
        foldSubgraph(content, group);
        fire(KIND_CHANGED, graphOf(group), null, group);
    }

    /** Turns the folder into a group: its content comes back into its graph as its children. */
    public void openFolder(PathLocation folder) {
        Graph graph = inner.get(folder);
        NodeList content = new NodeList();
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) content.add(c.node());
        List<Node> top = new ArrayList<>();
        for (NodeCursor c = getChildren(folder); c.ok(); c.next()) top.add(c.node());
        unfoldSubgraph(graph, content);
        anchors.remove(inner.remove(folder));
        groups.add(folder);
        for (Node node : top) parents.put(node, folder);
        fire(KIND_CHANGED, graphOf(folder), null, folder);
    }

    /** The nodes with their descendants in the same graph. */
    private Set<PathLocation> withDescendants(NodeList nodes) {
        Set<PathLocation> all = new LinkedHashSet<>();
        for (NodeCursor c = nodes.nodes(); c.ok(); c.next()) addDescendants(c.node(), all);
        return all;
    }

    private void addDescendants(PathLocation node, Set<PathLocation> all) {
        if (all.add(node) && !isFolderNode(node)) for (NodeCursor c = getChildren(node); c.ok(); c.next()) addDescendants(c.node(), all);
    }

    /**
     * Moves the nodes from one graph to another with the edges among them; each edge between a moved
     * node and one that stays is hidden behind an inter-edge that has the folder in place of the
     * end on the other side.
     */
    private void move(Set<PathLocation> nodes, Graph from, Graph to, PathLocation folder) {
        List<Edge> edges = new ArrayList<>();
        for (EdgeCursor c = from.edges(); c.ok(); c.next()) {
            Edge edge = c.edge();
            if (!nodes.contains(edge.source()) && !nodes.contains(edge.target())) continue;
            from.removeEdge(edge);
            edges.add(edge);
        }
        for (PathLocation node : nodes) {
            from.removeNode((Node) node);
            to.reinsertNode((Node) node);
            moved.put(node, to);
        }
        for (Edge edge : edges) {
            boolean source = nodes.contains(edge.source()), target = nodes.contains(edge.target());
            if (source && target) {
                to.reinsertEdge(edge);
                continue;
            }
            Graph outer = from == inner.get(folder) ? to : from;
            Edge interEdge = outer.createEdge(source == (outer == from) ? folder : edge.source(), target == (outer == from) ? folder : edge.target());
            interEdges.put(interEdge, new Data(getRealSource(edge), getRealTarget(edge), edge));
        }
    }

    /** Moves the nodes, with their descendants, into the folder's inner graph. */
    public void foldSubgraph(NodeList nodes, PathLocation folder) {
        Set<PathLocation> all = withDescendants(nodes);
        for (PathLocation node : all) if (!all.contains(parents.get(node))) parents.put(node, folder);
        move(all, graphOf(folder), inner.get(folder), folder);
        fire(CONTENT_MOVED, inner.get(folder), null, folder);
    }

    /**
     * Moves the nodes, with their descendants, out of the inner graph into the folder's graph, under
     * the folder's parent. Inter-edges at the folder whose hidden edge has both ends there again give
     * way to that edge.
     */
    public void unfoldSubgraph(Graph subGraph, NodeList nodes) {
        PathLocation folder = anchors.get(subGraph);
        Graph graph = graphOf(folder);
        Set<PathLocation> all = withDescendants(nodes);
        for (PathLocation node : all) if (parents.get(node) == folder) setParentNode(node, getParentNode(folder));
        move(all, subGraph, graph, folder);
        for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
            Data data = interEdges.get(c.edge());
            if (data == null || data.hidden == null || (c.edge().source() != folder && c.edge().target() != folder)) continue;
            if (graphOf(data.hidden.source()) != graph || graphOf(data.hidden.target()) != graph) continue;
            graph.removeEdge(c.edge());
            interEdges.remove(c.edge());
            graph.reinsertEdge(data.hidden);
        }
        fire(CONTENT_MOVED, graph, subGraph, folder);
    }

    /** An edge between the nodes; between different graphs, an inter-edge between their representatives in the nearest common graph. */
    public Edge createEdge(PathLocation source, PathLocation target) {
        Graph graph = getNearestCommonAncestor(graphOf(source), graphOf(target));
        Edge edge = graph.createEdge(getRepresentative(source, graph), getRepresentative(target, graph));
        if (graphOf(source) != graph || graphOf(target) != graph) interEdges.put(edge, new Data(source, target, null));
        return edge;
    }

    /**
     * Gives the edge new ends: an inter-edge gets new real ends. The ends of any other edge are fixed,
     * so it is removed and a new edge made between the new ends.
     */
    public void changeEdge(Edge edge, PathLocation newSource, PathLocation newTarget) {
        Data data = interEdges.get(edge);
        if (data != null) {
            data.source = newSource;
            data.target = newTarget;
            return;
        }
        graphOf(edge.source()).removeEdge(edge);
        createEdge(newSource, newTarget);
    }

    /** The node of the given graph that holds the node: itself, or the folder that holds it. */
    public PathLocation getRepresentative(PathLocation node, Graph graph) {
        while (node != null && graphOf(node) != graph) node = anchors.get(graphOf(node));
        return node;
    }

    public void convertToInterEdge(Edge edge, PathLocation newSource, PathLocation newTarget) {
        interEdges.put(edge, new Data(newSource, newTarget, null));
    }

    public void convertToNormalEdge(Edge edge) {
        interEdges.remove(edge);
    }

    public void setGraphFactory(GraphFactory graphFactory) {
        this.graphFactory = graphFactory;
    }

    public GraphFactory getGraphFactory() {
        return graphFactory;
    }

    public InterEdgeSettings getInterEdgeConfigurator() {
        return interEdgeSettings;
    }

    public void setInterEdgeConfigurator(InterEdgeSettings interEdgeSettings) {
        this.interEdgeSettings = interEdgeSettings;
    }

    /** The nodes under the start (the whole hierarchy for null), each before or after its children. */
    private List<PathLocation> traversal(PathLocation start, boolean pre, List<PathLocation> out) {
        if (start != null && pre) out.add(start);
        for (NodeCursor c = getChildren(start); c.ok(); c.next()) traversal(c.node(), pre, out);
        if (start != null && !pre) out.add(start);
        return out;
    }

    public void preTraverse(NodeVisitor visitor) {
        preTraverse(null, visitor);
    }

    public void preTraverse(PathLocation start, NodeVisitor visitor) {
        for (PathLocation node : traversal(start, true, new ArrayList<>())) visitor.visitNode(node);
    }

    public void postTraverse(NodeVisitor visitor) {
        postTraverse(null, visitor);
    }

    public void postTraverse(PathLocation start, NodeVisitor visitor) {
        for (PathLocation node : traversal(start, false, new ArrayList<>())) visitor.visitNode(node);
    }

    public Iterator preTraversal() {
        return preTraversal(null);
    }

    public Iterator preTraversal(PathLocation start) {
        return traversal(start, true, new ArrayList<>()).iterator();
    }

    public Iterator postTraversal() {
        return postTraversal(null);
    }

    public Iterator postTraversal(PathLocation start) {
        return traversal(start, false, new ArrayList<>()).iterator();
    }

    /** Each node's id: the node itself. */
    public DataProvider getNodeIdDataProvider() {
        return new DataProviderAdapter() {
            public Object get(Object node) {
                return node;
            }
        };
    }

    public DataProvider getParentNodeIdDataProvider() {
        return new DataProviderAdapter() {
            public Object get(Object node) {
                return getParentNode((PathLocation) node);
            }
        };
    }

    /** Boolean.TRUE for group and folder nodes. */
    public DataProvider getGroupNodeDataProvider() {
        return new DataProviderAdapter() {
            public Object get(Object node) {
                return !isNormalNode((PathLocation) node);
            }
        };
    }

    public PathLocation getRealSource(Edge edge) {
        Data data = interEdges.get(edge);
        return data != null ? data.source : edge.source();
    }

    public PathLocation getRealTarget(Edge edge) {
        Data data = interEdges.get(edge);
        return data != null ? data.target : edge.target();
    }

    public boolean contains(Graph graph) {
        return graph == root || anchors.containsKey(graph);
    }

    public InterEdgeData getInterEdgeData(Edge edge) {
        return interEdges.get(edge);
    }

    public boolean isInterEdge(Edge edge) {
        return interEdges.containsKey(edge);
    }

    public boolean isFolderNode(PathLocation node) {
        return inner.containsKey(node);
    }

    public boolean isGroupNode(PathLocation node) {
        return groups.contains(node);
    }

    public boolean isNormalNode(PathLocation node) {
        return !isGroupNode(node) && !isFolderNode(node);
    }

    public boolean containsGroups() {
        return !groups.isEmpty() || !inner.isEmpty();
    }

    public Graph getInnerGraph(PathLocation folder) {
        return inner.get(folder);
    }

    public PathLocation getAnchorNode(Graph graph) {
        return anchors.get(graph);
    }

    /** The node's group or folder: the one set, else the folder of its graph; null at the top of the root graph. */
    public PathLocation getParentNode(PathLocation node) {
        PathLocation parent = parents.get(node);
        return parent != null ? parent : anchors.get(graphOf(node));
    }

    public boolean isAncestor(PathLocation ancestor, PathLocation node) {
        for (PathLocation p = getParentNode(node); p != null; p = getParentNode(p)) if (p == ancestor) return true;
        return false;
    }

    public Graph getParentGraph(Graph graph) {
        PathLocation anchor = anchors.get(graph);
        return anchor == null ? null : graphOf(anchor);
    }

    public Graph getRootGraph() {
        return root;
    }

    public boolean isRootGraph(Graph graph) {
        return graph == root;
    }

    /** The graphs from the root down to the node's graph. */
    public Object[] getFolderPath(Object node) {
        List<Object> path = new ArrayList<>();
        for (Graph g = graphOf((PathLocation) node); g != null; g = getParentGraph(g)) path.add(0, g);
        return path.toArray();
    }

    public Object[] getTreePath(Object node) {
        return getTreePath(node, true);
    }

    /** The root graph, the node's ancestors from the top and the node: a path of the hierarchy tree; with verify, null for a node outside the hierarchy. */
    public Object[] getTreePath(Object node, boolean verify) {
        if (verify && !contains(graphOf((PathLocation) node))) return null;
        List<Object> path = new ArrayList<>();
        for (PathLocation n = (PathLocation) node; n != null; n = getParentNode(n)) path.add(0, n);
        path.add(0, root);
        return path.toArray();
    }

    /** The nearest node that is an ancestor of all the nodes, or null. */
    public PathLocation getNearestCommonAncestor(NodeList nodes) {
        NodeCursor c = nodes.nodes();
        if (!c.ok()) return null;
        PathLocation candidate = getParentNode(c.node());
        for (; c.ok(); c.next()) while (candidate != null && !isAncestor(candidate, c.node())) candidate = getParentNode(candidate);
        return candidate;
    }

    public Graph getNearestCommonAncestor(Graph g1, Graph g2) {
        Set<Graph> above = new HashSet<>();
        for (Graph g = g1; g != null; g = getParentGraph(g)) above.add(g);
        Graph g = g2;
        while (g != null && !above.contains(g)) g = getParentGraph(g);
        return g;
    }

    /** The folder nodes of the graph and, deep, of their inner graphs too. */
    public NodeList getFolderNodes(Graph graph, boolean deep) {
        NodeList folders = new NodeList();
        for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
            if (!isFolderNode(c.node())) continue;
            folders.add(c.node());
            if (deep) for (NodeCursor f = getFolderNodes(inner.get(c.node()), true).nodes(); f.ok(); f.next()) folders.add(f.node());
        }
        return folders;
    }

    /** The number of the node's ancestors in its own graph. */
    public int getLocalGroupDepth(PathLocation node) {
        int depth = 0;
        for (PathLocation p = parents.get(node); p != null && graphOf(p) == graphOf(node); p = parents.get(p)) depth++;
        return depth;
    }

    /** The node's children (the top-level nodes of the root graph for null), in their order. */
    public NodeCursor getChildren(PathLocation node) {
        List<Node> children = new ArrayList<>();
        for (NodeCursor c = content(node).nodes(); c.ok(); c.next()) if (getParentNode(c.node()) == node) children.add(c.node());
        children.sort(Comparator.comparingInt(n -> ranks.getOrDefault(n, 0)));
        return new NodeCursor(children);
    }

    public void addHierarchyListener(HierarchyObserver listener) {
        listeners.add(listener);
    }

    public void removeHierarchyListener(HierarchyObserver listener) {
        listeners.remove(listener);
    }

    public Iterator getHierarchyListeners() {
        return Collections.unmodifiableList(new ArrayList<>(listeners)).iterator();
    }

    public void moveToFirst(PathLocation node) {
        ranks.put(node, --firstRank);
    }

    public void moveToLast(PathLocation node) {
        ranks.put(node, ++lastRank);
    }

    public void setParentNode(NodeList nodes, PathLocation parent) {
        for (NodeCursor c = nodes.nodes(); c.ok(); c.next()) setParentNode(c.node(), parent);
    }

    public void setParentNode(PathLocation node, PathLocation parent) {
        PathLocation old = getParentNode(node);
        if (parent == null) parents.remove(node);
        else parents.put(node, parent);
        fire(PARENT_CHANGED, graphOf(node), old, node);
    }

    public void groupSubgraph(NodeList nodes, PathLocation group) {
        setParentNode(nodes, group);
    }

    /** Moves each node up to its parent's parent. */
    public void ungroupSubgraph(NodeList nodes) {
        for (NodeCursor c = nodes.nodes(); c.ok(); c.next()) setParentNode(c.node(), getParentNode(getParentNode(c.node())));
    }
}
