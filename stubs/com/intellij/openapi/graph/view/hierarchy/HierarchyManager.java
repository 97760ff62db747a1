// Stand-in for the host's graph API type of this name: written from its callers in this project.
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.NodeList;

public interface HierarchyManager {
    Node createGroupNode(Node parent);

    Node createGroupNode(Graph graph);

    Edge createEdge(Node source, Node target);

    void closeGroup(Node groupNode);

    void openFolder(Node folderNode);

    boolean isFolderNode(Node node);

    boolean isGroupNode(Node node);

    Graph getInnerGraph(Node groupNode);

    Node getParentNode(Node node);

    boolean isRootGraph(Graph graph);

    NodeCursor getChildren(Node node);

    void unfoldSubgraph(Graph subGraph, NodeList contentNodes);

    void groupSubgraph(NodeList subgraphNodes, Node groupNode);

    void ungroupSubgraph(NodeList contentNodes);

    interface NodeVisitor {
    }

    interface InterEdgeData {
    }
}
