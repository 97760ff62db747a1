/*
 * Checks the hierarchy API wrappers over HierarchyCore: grouping, closing a group into a folder
 * and opening it again, sizing and saving a group realizer, and the hierarchy tree. A DataModel
 * holds node a at 0,0, node b at 30,20 and a third node outside. An inner edge joins a and b, and
 * a crossing edge joins b and outside. API objects come from GraphBase.wrap and are unwrapped
 * again to inspect the graphlib side.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.graphics.DataModel;
import app.graphics.GraphAdapter;
import app.graphics.hierarchy.GroupRealizer;
import app.graphics.hierarchy.HierarchyCore;
import app.graphics.hierarchy.HierarchyTree;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyJTree;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;
import com.intellij.openapi.graph.view.hierarchy.HierarchyTreeCellRenderer;
import graphlib.base.Edge;
import graphlib.base.NodeCursor;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import javax.swing.JLabel;
import javax.swing.JTree;
import org.junit.Test;

public class HierarchyManagerImplTest {
    private final DataModel graph = new DataModel();
    private final HierarchyCore core = new HierarchyCore(graph);
    /**
     * The manager is the API view of the same core, so a change made through either is seen by
     * both.
     */
    private final HierarchyManager manager = (HierarchyManager) GraphBase.wrap(core, HierarchyManager.class);
    private final graphlib.base.Node a = graph.createNode(), b = graph.createNode(), outside = graph.createNode();
    private final Edge inner = graph.createEdge(a, b), crossing = graph.createEdge(b, outside);

    public HierarchyManagerImplTest() {
        // Installed in the constructor, so every test's group and folder calls act on this model.
        graph.setHierarchy(core);
        core.setGraphFactory(new GraphAdapter());
        graph.getNodeConfig(a).setFrame(0, 0, 10, 10);
        graph.getNodeConfig(b).setFrame(30, 20, 10, 10);
    }

    private static Node api(graphlib.base.Node node) {
        return (Node) GraphBase.wrap(node, Node.class);
    }

    private int children(Node node) {
        // getChildren returns a wrapped cursor; unwrapping it to graphlib's NodeCursor gives its
        // size.
        return ((NodeCursor) GraphBase.unwrap(manager.getChildren(node), NodeCursor.class)).size();
    }

    @Test
    public void groupsFoldsAndListsNodes() {
        Node group = manager.createGroupNode((Graph) GraphBase.wrap(graph, Graph.class));
        graphlib.base.NodeList content = new graphlib.base.NodeList();
        content.add(a);
        content.add(b);
        manager.groupSubgraph((NodeList) GraphBase.wrap(content, NodeList.class), group);
        assertTrue(manager.isGroupNode(group));
        assertEquals(group, manager.getParentNode(api(a)));
        assertEquals(2, children(group));

        // Closing moves a and b, with their inner edge, into the folder's own graph. The outer
        // graph keeps only the group and outside, and the crossing edge becomes an inter-edge from
        // the group whose real source is still b.
        manager.closeGroup(group);
        assertTrue(manager.isFolderNode(group));
        graphlib.base.Graph folder = (graphlib.base.Graph) GraphBase.unwrap(manager.getInnerGraph(group), graphlib.base.Graph.class);
        assertTrue(folder instanceof DataModel);
        assertEquals(2, folder.nodeCount());
        assertEquals(1, folder.edgeCount());
        assertEquals(1, a.outDegree());
        assertEquals(2, graph.nodeCount());
        Edge interEdge = graph.firstEdge();
        assertTrue(core.isInterEdge(interEdge));
        assertSame(b, core.getRealSource(interEdge));
        // Children are still counted after closing, so the folder's content counts as the group's
        // children.
        assertEquals(2, children(group));

        // Opening brings back all four nodes and both edges. The crossing edge is again the
        // original object and is no longer an inter-edge.
        manager.openFolder(group);
        assertTrue(manager.isGroupNode(group));
        assertEquals(4, graph.nodeCount());
        assertEquals(2, graph.edgeCount());
        assertEquals(1, a.outDegree());
        assertSame(crossing, graph.getEdgeConfig(crossing).getEdge());
        assertFalse(core.isInterEdge(crossing));
        assertEquals(group, manager.getParentNode(api(b)));
    }

    @Test
    public void groupRealizerClosesAndFitsItsChildren() throws Exception {
        // The group is built on the core directly, with a and b as its children. Its realizer is
        // reached by wrapping the group's config.
        graphlib.base.Node group = core.createGroupNode(graph);
        core.setParentNode(a, group);
        core.setParentNode(b, group);
        GroupNodeRealizerImpl realizer = (GroupNodeRealizerImpl) GraphBase.wrap(graph.getNodeConfig(group), com.intellij.openapi.graph.view.NodeRealizer.class);
        // The children span 0..40 across. The fitted group starts at x -10 and is 60 wide, 10 more
        // on each side.
        realizer.updateAutoSizeBounds();
        assertEquals(-10, realizer.getX(), 0);
        assertEquals(60, realizer.getWidth(), 0);
        // A copy taken while the group is open; later it is loaded from the saved stream.
        GroupNodeRealizerImpl saved = (GroupNodeRealizerImpl) realizer.createCopy(realizer);
        // With this listener registered, closing the group marks the realizer closed, and it then
        // measures 60 by 40.
        core.addHierarchyListener(new GroupRealizer.StateChangeListener());
        core.closeGroup(group);
        assertTrue(realizer.isGroupClosed());
        assertEquals(60, realizer.getWidth(), 0);
        assertEquals(40, realizer.getHeight(), 0);
        GroupNodeRealizerImpl copy = (GroupNodeRealizerImpl) realizer.createCopy(realizer);
        // Reopening a copy of the closed realizer gives back the open height of 50, so the open
        // size survives copying.
        copy.setGroupClosed(false);
        assertEquals(50, copy.getHeight(), 0);
        // so does a closed group written and read back
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            realizer.write(out);
        }
        // Reading replaces the open copy's state with the closed state written above. Setting it
        // open again gives height 50, so the open size survives writing and reading too.
        saved.read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        saved.setGroupClosed(false);
        assertEquals(50, saved.getHeight(), 0);
        // Opening the folder through the core also reopens the realizer at its open height.
        core.openFolder(group);
        assertFalse(realizer.isGroupClosed());
        assertEquals(50, realizer.getHeight(), 0);
    }

    @Test
    public void treeShowsTheHierarchy() {
        graphlib.base.Node group = core.createGroupNode(graph);
        core.setParentNode(a, group);
        // a is now a child of the group. Expanding row 0 shows the root and the three top-level
        // nodes, four rows in all, with the group last.
        HierarchyJTree tree = (HierarchyJTree) GraphBase.wrap(new HierarchyTree(core), HierarchyJTree.class);
        JTree jTree = ((HierarchyJTreeImpl) tree).getJTree();
        jTree.expandRow(0);
        assertEquals(4, jTree.getRowCount());
        HierarchyTreeCellRendererImpl renderer = (HierarchyTreeCellRendererImpl) GraphBase.wrap(jTree.getCellRenderer(), HierarchyTreeCellRenderer.class);
        // The root row shows the value set here. The group's row shows the node's name followed by
        // (group).
        renderer.setRootValue("graph");
        Component root = renderer.getTreeCellRendererComponent(jTree, jTree.getPathForRow(0).getLastPathComponent(), false, true, false, 0, false);
        assertEquals("graph", ((JLabel) root).getText());
        Component cell = renderer.getTreeCellRendererComponent(jTree, jTree.getPathForRow(3).getLastPathComponent(), false, true, false, 3, false);
        assertEquals("n3 (group)", ((JLabel) cell).getText());
        ((HierarchyJTreeImpl) tree).dispose();
        assertFalse(core.getHierarchyListeners().hasNext());
    }
}
