/*
 * Implements the hierarchy manager API as a pass-through to one HierarchyCore, holding no state
 * besides it. Each method converts its arguments, makes exactly one delegate call and converts the
 * result. Group and folder creation, conversion, removal, opening and closing all follow this
 * path, as do edge and inter-edge handling, traversal, queries and listener registration, so the
 * hierarchy's rules live in the delegate. Two nested adapters carry delegate-side objects the
 * other way: InterEdgeDataImpl exposes a delegate inter-edge record, and NodeVisitorImpl exposes a
 * delegate visitor. Iterators and Object arrays are returned without wrapping.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.graphics.hierarchy.HierarchyCore;
import app.graphics.hierarchy.InterEdgeSettings;
import app.graphics.hierarchy.HierarchyObserver;
import graph.base.PathLocation;

import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphFactory;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyListener;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import com.intellij.openapi.graph.view.hierarchy.InterEdgeConfigurator;

import java.util.Iterator;

/**
 * Hierarchy manager that forwards to a HierarchyCore. Arguments are unwrapped to the delegate's
 * types before each call: Node to PathLocation, Graph to graphlib.base.Graph, Edge to graphlib.base.Edge,
 * NodeList to graphlib.base.NodeList. Results are wrapped back to the API types.
 */
public class HierarchyManagerImpl extends GraphBase implements HierarchyManager
{
    /**
     * This final reference is also given to GraphBase, and it is kept here with its HierarchyCore
     * type; every method below calls it.
     */
    private final HierarchyCore delegate;

    public HierarchyManagerImpl(HierarchyCore delegee)
    {
        super( delegee );
        this.delegate = delegee;
    }

    public void dispose()
    {
        // Disposal is done by the delegate; this wrapper keeps its final reference afterwards, so
        // later calls still reach the same delegate.
        this.delegate.dispose();
    }

    public Node createFolderNode(Node node)
    {
        // The static type of the argument decides which of the delegate's createFolderNode methods
        // runs; either way, the delegate's new node comes back wrapped as Node.
        return (Node) GraphBase.wrap(this.delegate.createFolderNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) ), Node.class);
    }

    public Node createFolderNode(Graph graph)
    {
        return (Node) GraphBase.wrap(this.delegate.createFolderNode( (graphlib.base.Graph)GraphBase.unwrap( graph, graphlib.base.Graph.class ) ), Node.class);
    }

    public void removeFolderNode(Node foldernode)
    {
        // Removal of folder and group nodes is forwarded as is; the delegate decides what happens
        // to their contents.
        this.delegate.removeFolderNode( (PathLocation)GraphBase.unwrap( foldernode, PathLocation.class ) );
    }

    @Override
    public Node createGroupNode(Node parent)
    {
        // The createGroupNode overloads choose the delegate method by the argument's static type,
        // exactly as the createFolderNode pair does.
        return (Node) GraphBase.wrap(this.delegate.createGroupNode( (PathLocation)GraphBase.unwrap( parent, PathLocation.class ) ), Node.class);
    }

    public void removeGroupNode(Node groupnode)
    {
        this.delegate.removeGroupNode( (PathLocation)GraphBase.unwrap( groupnode, PathLocation.class ) );
    }

    @Override
    public Node createGroupNode(Graph graph)
    {
        return (Node) GraphBase.wrap(this.delegate.createGroupNode( (graphlib.base.Graph)GraphBase.unwrap( graph, graphlib.base.Graph.class ) ), Node.class);
    }

    /**
     * The convert methods return nothing, so their effect is visible only through later delegate
     * queries such as isGroupNode, isFolderNode and isNormalNode.
     */
    public void convertToGroupNode(Node node)
    {
        this.delegate.convertToGroupNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    @Override
    public Edge createEdge(Node source, Node target)
    {
        // Both ends unwrap to the same PathLocation type, so swapping source and target still
        // compiles and silently passes the reversed pair to the delegate; changeEdge and
        // convertToInterEdge also take source before target.
        return (Edge) GraphBase.wrap(this.delegate.createEdge( (PathLocation)GraphBase.unwrap( source, PathLocation.class ), (PathLocation)GraphBase.unwrap( target, PathLocation.class ) ), Edge.class);
    }

    public void changeEdge(Edge edge, Node newSource, Node newTarget)
    {
        // Unlike createEdge, this method returns nothing: the delegate acts on the existing edge
        // that is passed in.
        this.delegate.changeEdge( (graphlib.base.Edge)GraphBase.unwrap( edge, graphlib.base.Edge.class ), (PathLocation)GraphBase.unwrap( newSource, PathLocation.class ), (PathLocation)GraphBase.unwrap( newTarget, PathLocation.class ) );
    }

    /**
     * The inner node and the source graph are unwrapped to different types, PathLocation and
     * graphlib.base.Graph.
     */
    public Node getRepresentative(Node inner, Graph src)
    {
        return (Node) GraphBase.wrap(this.delegate.getRepresentative( (PathLocation)GraphBase.unwrap( inner, PathLocation.class ), (graphlib.base.Graph)GraphBase.unwrap( src, graphlib.base.Graph.class ) ), Node.class);
    }

    /**
     * The one-argument form calls the delegate's one-argument convertToFolderNode; the overload
     * below additionally passes importRoot, unwrapped to graphlib.base.Graph.
     */
    public void convertToFolderNode(Node node)
    {
        this.delegate.convertToFolderNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public void convertToFolderNode(Node groupNode, Graph importRoot)
    {
        this.delegate.convertToFolderNode( (PathLocation)GraphBase.unwrap( groupNode, PathLocation.class ), (graphlib.base.Graph)GraphBase.unwrap( importRoot, graphlib.base.Graph.class ) );
    }

    @Override
    public void closeGroup(Node groupNode)
    {
        // closeGroup and openFolder each forward a single node; any check on the node's current
        // kind is left to the delegate.
        this.delegate.closeGroup( (PathLocation)GraphBase.unwrap( groupNode, PathLocation.class ) );
    }

    @Override
    public void openFolder(Node folderNode)
    {
        this.delegate.openFolder( (PathLocation)GraphBase.unwrap( folderNode, PathLocation.class ) );
    }

    public void convertToNormalNode(Node tobeNode)
    {
        this.delegate.convertToNormalNode( (PathLocation)GraphBase.unwrap( tobeNode, PathLocation.class ) );
    }

    /**
     * The edge becomes a graphlib.base.Edge, and both new end nodes become PathLocation, in
     * source-then-target order.
     */
    public void convertToInterEdge(Edge tobeEdge, Node newSource, Node newTarget)
    {
        this.delegate.convertToInterEdge( (graphlib.base.Edge)GraphBase.unwrap( tobeEdge, graphlib.base.Edge.class ), (PathLocation)GraphBase.unwrap( newSource, PathLocation.class ), (PathLocation)GraphBase.unwrap( newTarget, PathLocation.class ) );
    }

    public void convertToNormalEdge(Edge tobeEdge)
    {
        // Only the edge is passed, unlike convertToInterEdge, which also takes new end nodes.
        this.delegate.convertToNormalEdge( (graphlib.base.Edge)GraphBase.unwrap( tobeEdge, graphlib.base.Edge.class ) );
    }

    /**
     * The factory must be unwrappable to app.graph.GraphFactory. The getter wraps the delegate's
     * factory back as a GraphFactory.
     */
    public void setGraphFactory(GraphFactory factory)
    {
        this.delegate.setGraphFactory( (app.graph.GraphFactory)GraphBase.unwrap( factory, app.graph.GraphFactory.class ) );
    }

    public GraphFactory getGraphFactory()
    {
        return (GraphFactory) GraphBase.wrap(this.delegate.getGraphFactory(), GraphFactory.class);
    }

    public InterEdgeConfigurator getInterEdgeConfigurator()
    {
        // The configurator is wrapped as InterEdgeConfigurator when read, and the setter needs an
        // object that unwraps to InterEdgeSettings or the cast throws ClassCastException.
        return (InterEdgeConfigurator) GraphBase.wrap(this.delegate.getInterEdgeConfigurator(), InterEdgeConfigurator.class);
    }

    public void setInterEdgeConfigurator(InterEdgeConfigurator conf)
    {
        this.delegate.setInterEdgeConfigurator( (InterEdgeSettings)GraphBase.unwrap( conf, InterEdgeSettings.class ) );
    }

    public void preTraverse(HierarchyManager.NodeVisitor visitor)
    {
        // The API visitor is unwrapped to HierarchyCore.NodeVisitor before the delegate walks the
        // hierarchy; the overloads with a starting node also unwrap that node to PathLocation, and
        // postTraverse follows the same pattern.
        this.delegate.preTraverse( (HierarchyCore.NodeVisitor)GraphBase.unwrap( visitor, HierarchyCore.NodeVisitor.class ) );
    }

    public void preTraverse(Node startingNode, HierarchyManager.NodeVisitor visitor)
    {
        this.delegate.preTraverse( (PathLocation)GraphBase.unwrap( startingNode, PathLocation.class ), (HierarchyCore.NodeVisitor)GraphBase.unwrap( visitor, HierarchyCore.NodeVisitor.class ) );
    }

    public void postTraverse(HierarchyManager.NodeVisitor visitor)
    {
        this.delegate.postTraverse( (HierarchyCore.NodeVisitor)GraphBase.unwrap( visitor, HierarchyCore.NodeVisitor.class ) );
    }

    public void postTraverse(Node startingNode, HierarchyManager.NodeVisitor visitor)
    {
        this.delegate.postTraverse( (PathLocation)GraphBase.unwrap( startingNode, PathLocation.class ), (HierarchyCore.NodeVisitor)GraphBase.unwrap( visitor, HierarchyCore.NodeVisitor.class ) );
    }

    public Iterator preTraversal()
    {
        // The delegate's iterators are not passed through GraphBase.wrap here, so their elements
        // are whatever the delegate yields, unlike the wrapped Node results of the other methods.
        return this.delegate.preTraversal();
    }

    public Iterator preTraversal(Node startingNode)
    {
        return this.delegate.preTraversal( (PathLocation)GraphBase.unwrap( startingNode, PathLocation.class ) );
    }

    public Iterator postTraversal()
    {
        return this.delegate.postTraversal();
    }

    public Iterator postTraversal(Node startingNode)
    {
        return this.delegate.postTraversal( (PathLocation)GraphBase.unwrap( startingNode, PathLocation.class ) );
    }

    public DataProvider getNodeIdDataProvider()
    {
        // Each call wraps the delegate's provider again as a DataProvider; the two getters below
        // do the same.
        return (DataProvider) GraphBase.wrap(this.delegate.getNodeIdDataProvider(), DataProvider.class);
    }

    public DataProvider getParentNodeIdDataProvider()
    {
        return (DataProvider) GraphBase.wrap(this.delegate.getParentNodeIdDataProvider(), DataProvider.class);
    }

    public DataProvider getGroupNodeDataProvider()
    {
        return (DataProvider) GraphBase.wrap(this.delegate.getGroupNodeDataProvider(), DataProvider.class);
    }

    public Node getRealSource(Edge edge)
    {
        // These look up an end by edge through the delegate; InterEdgeDataImpl has argument-free
        // versions that read from a delegate inter-edge record instead.
        return (Node) GraphBase.wrap(this.delegate.getRealSource( (graphlib.base.Edge)GraphBase.unwrap( edge, graphlib.base.Edge.class ) ), Node.class);
    }

    public Node getRealTarget(Edge edge)
    {
        return (Node) GraphBase.wrap(this.delegate.getRealTarget( (graphlib.base.Edge)GraphBase.unwrap( edge, graphlib.base.Edge.class ) ), Node.class);
    }

    public boolean contains(Graph graph)
    {
        return this.delegate.contains( (graphlib.base.Graph)GraphBase.unwrap( graph, graphlib.base.Graph.class ) );
    }

    public HierarchyManager.InterEdgeData getInterEdgeData(Edge interEdge)
    {
        // The delegate's record for the edge is wrapped and cast to
        // HierarchyManager.InterEdgeData, the interface that InterEdgeDataImpl implements over a
        // HierarchyCore.InterEdgeData.
        return (HierarchyManager.InterEdgeData) GraphBase.wrap(this.delegate.getInterEdgeData( (graphlib.base.Edge)GraphBase.unwrap( interEdge, graphlib.base.Edge.class ) ), HierarchyManager.InterEdgeData.class);
    }

    public boolean isInterEdge(Edge edge)
    {
        return this.delegate.isInterEdge( (graphlib.base.Edge)GraphBase.unwrap( edge, graphlib.base.Edge.class ) );
    }

    @Override
    public boolean isFolderNode(Node node)
    {
        // Each of the three kind tests unwraps the node and asks the delegate, so the answers from
        // isFolderNode, isGroupNode and isNormalNode for one node all come from the same delegate
        // state.
        return this.delegate.isFolderNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    @Override
    public boolean isGroupNode(Node node)
    {
        return this.delegate.isGroupNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public boolean isNormalNode(Node node)
    {
        return this.delegate.isNormalNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public boolean containsGroups()
    {
        return this.delegate.containsGroups();
    }

    @Override
    public Graph getInnerGraph(Node groupNode)
    {
        // getInnerGraph maps a node to a graph and getAnchorNode maps a graph to a node; each is
        // answered by the delegate and wrapped to the API type.
        return (Graph) GraphBase.wrap(this.delegate.getInnerGraph( (PathLocation)GraphBase.unwrap( groupNode, PathLocation.class ) ), Graph.class);
    }

    public Node getAnchorNode(Graph groupGraph)
    {
        return (Node) GraphBase.wrap(this.delegate.getAnchorNode( (graphlib.base.Graph)GraphBase.unwrap( groupGraph, graphlib.base.Graph.class ) ), Node.class);
    }

    @Override
    public Node getParentNode(Node node)
    {
        return (Node) GraphBase.wrap(this.delegate.getParentNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) ), Node.class);
    }

    public boolean isAncestor(Node ancestor, Node node)
    {
        // Both arguments unwrap to PathLocation in the order given, ancestor first, so a swapped
        // call compiles and asks the delegate the opposite question.
        return this.delegate.isAncestor( (PathLocation)GraphBase.unwrap( ancestor, PathLocation.class ), (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public Graph getParentGraph(Graph innerGraph)
    {
        return (Graph) GraphBase.wrap(this.delegate.getParentGraph( (graphlib.base.Graph)GraphBase.unwrap( innerGraph, graphlib.base.Graph.class ) ), Graph.class);
    }

    public Graph getRootGraph()
    {
        return (Graph) GraphBase.wrap(this.delegate.getRootGraph(), Graph.class);
    }

    @Override
    public boolean isRootGraph(Graph graph)
    {
        return this.delegate.isRootGraph( (graphlib.base.Graph)GraphBase.unwrap( graph, graphlib.base.Graph.class ) );
    }

    public Object[] getFolderPath(Object treePath)
    {
        // Paths are unwrapped against Object.class, and the returned arrays are not wrapped, so
        // their elements are the delegate's own objects.
        return this.delegate.getFolderPath( GraphBase.unwrap( treePath, Object.class ) );
    }

    public Object[] getTreePath(Object folderPath)
    {
        return this.delegate.getTreePath( GraphBase.unwrap( folderPath, Object.class ) );
    }

    public Object[] getTreePath(Object folderPath, boolean verify)
    {
        // verify is passed unchanged; the one-argument getTreePath calls the delegate's
        // one-argument form rather than this one with a default value.
        return this.delegate.getTreePath( GraphBase.unwrap( folderPath, Object.class ), verify );
    }

    public Node getNearestCommonAncestor(NodeList nodes)
    {
        // Two different lookups share this name: the NodeList form returns a Node and the
        // two-graph form below returns a Graph, each unwrapping to the matching graphlib.base
        // type.
        return (Node) GraphBase.wrap(this.delegate.getNearestCommonAncestor( (graphlib.base.NodeList)GraphBase.unwrap( nodes, graphlib.base.NodeList.class ) ), Node.class);
    }

    public Graph getNearestCommonAncestor(Graph g1, Graph g2)
    {
        return (Graph) GraphBase.wrap(this.delegate.getNearestCommonAncestor( (graphlib.base.Graph)GraphBase.unwrap( g1, graphlib.base.Graph.class ), (graphlib.base.Graph)GraphBase.unwrap( g2, graphlib.base.Graph.class ) ), Graph.class);
    }

    public NodeList getFolderNodes(Graph g, boolean deepSearch)
    {
        // deepSearch is passed unchanged, and the node list built by the delegate is wrapped as
        // NodeList.
        return (NodeList) GraphBase.wrap(this.delegate.getFolderNodes( (graphlib.base.Graph)GraphBase.unwrap( g, graphlib.base.Graph.class ), deepSearch ), NodeList.class);
    }

    public int getLocalGroupDepth(Node node)
    {
        // The depth is a plain int from the delegate and is not wrapped.
        return this.delegate.getLocalGroupDepth( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    @Override
    public NodeCursor getChildren(Node node)
    {
        // Children are returned as a cursor wrapped to NodeCursor, not as a list.
        return (NodeCursor) GraphBase.wrap(this.delegate.getChildren( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) ), NodeCursor.class);
    }

    public void addHierarchyListener(HierarchyListener hl)
    {
        // Listeners are unwrapped to HierarchyObserver on both add and remove, so a removal
        // matches only if the same listener unwraps to an object the delegate recognises.
        this.delegate.addHierarchyListener( (HierarchyObserver)GraphBase.unwrap( hl, HierarchyObserver.class ) );
    }

    public void removeHierarchyListener(HierarchyListener hl)
    {
        this.delegate.removeHierarchyListener( (HierarchyObserver)GraphBase.unwrap( hl, HierarchyObserver.class ) );
    }

    public Iterator getHierarchyListeners()
    {
        // The delegate's iterator is returned unwrapped, so its elements need not be the
        // HierarchyListener objects that were passed to addHierarchyListener.
        return this.delegate.getHierarchyListeners();
    }

    public void moveToFirst(Node node)
    {
        this.delegate.moveToFirst( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public void moveToLast(Node node)
    {
        this.delegate.moveToLast( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
    }

    public void foldSubgraph(NodeList subgraphNodes, Node folderNode)
    {
        // foldSubgraph and groupSubgraph take the same argument shapes, a node list plus a node,
        // but call different delegate methods, so using the wrong one still compiles;
        // unfoldSubgraph takes a Graph plus the content nodes, while ungroupSubgraph takes only
        // the content nodes.
        this.delegate.foldSubgraph( (graphlib.base.NodeList)GraphBase.unwrap( subgraphNodes, graphlib.base.NodeList.class ), (PathLocation)GraphBase.unwrap( folderNode, PathLocation.class ) );
    }

    @Override
    public void unfoldSubgraph(Graph subGraph, NodeList contentNodes)
    {
        this.delegate.unfoldSubgraph( (graphlib.base.Graph)GraphBase.unwrap( subGraph, graphlib.base.Graph.class ), (graphlib.base.NodeList)GraphBase.unwrap( contentNodes, graphlib.base.NodeList.class ) );
    }

    public void setParentNode(NodeList nodes, Node parent)
    {
        // The NodeList overload reparents many nodes in one delegate call and the Node overload
        // below reparents one node; both unwrap the parent to PathLocation.
        this.delegate.setParentNode( (graphlib.base.NodeList)GraphBase.unwrap( nodes, graphlib.base.NodeList.class ), (PathLocation)GraphBase.unwrap( parent, PathLocation.class ) );
    }

    public void setParentNode(Node node, Node parent)
    {
        this.delegate.setParentNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ), (PathLocation)GraphBase.unwrap( parent, PathLocation.class ) );
    }

    @Override
    public void groupSubgraph(NodeList subgraphNodes, Node groupNode)
    {
        this.delegate.groupSubgraph( (graphlib.base.NodeList)GraphBase.unwrap( subgraphNodes, graphlib.base.NodeList.class ), (PathLocation)GraphBase.unwrap( groupNode, PathLocation.class ) );
    }

    @Override
    public void ungroupSubgraph(NodeList contentNodes)
    {
        this.delegate.ungroupSubgraph( (graphlib.base.NodeList)GraphBase.unwrap( contentNodes, graphlib.base.NodeList.class ) );
    }

    /**
     * Adapts a delegate inter-edge record to the API: the real ends come back wrapped as Node, and
     * the string-keyed entries convert values in both directions.
     */
    public static class InterEdgeDataImpl extends GraphBase implements HierarchyManager.InterEdgeData
    {
        private final HierarchyCore.InterEdgeData delegate;

        public InterEdgeDataImpl(HierarchyCore.InterEdgeData delegee)
        {
            super( delegee );
            this.delegate = delegee;
        }

        public Node getRealSource()
        {
            return (Node) GraphBase.wrap(this.delegate.getRealSource(), Node.class);
        }

        public Node getRealTarget()
        {
            return (Node) GraphBase.wrap(this.delegate.getRealTarget(), Node.class);
        }

        public Object get(String key)
        {
            return GraphBase.wrap(this.delegate.get( key ), Object.class);
        }

        public Object remove(String key)
        {
            return GraphBase.wrap(this.delegate.remove( key ), Object.class);
        }

        public Object put(String key, Object value)
        {
            // The value is unwrapped before it is stored, and whatever the delegate returns is
            // wrapped, so a later get yields the wrapped form of the stored object, not
            // necessarily the instance passed in.
            return GraphBase.wrap(this.delegate.put( key, GraphBase.unwrap( value, Object.class ) ), Object.class);
        }
    }

    /**
     * Adapts a delegate visitor to the API visitor, unwrapping each visited API Node to
     * PathLocation before the delegate sees it; this is the reverse of what preTraverse and
     * postTraverse do with the visitor itself.
     */
    public static class NodeVisitorImpl extends GraphBase implements HierarchyManager.NodeVisitor
    {
        private final HierarchyCore.NodeVisitor delegate;

        public NodeVisitorImpl(HierarchyCore.NodeVisitor delegee)
        {
            super( delegee );
            this.delegate = delegee;
        }

        public void visitNode(Node node)
        {
            this.delegate.visitNode( (PathLocation)GraphBase.unwrap( node, PathLocation.class ) );
        }
    }
}
