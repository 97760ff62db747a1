package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.layout.PortConstraintKeys;
import graph.layout.CoreLayouter;
import graph.layout.LayoutGraph;
import graph.layout.LayoutStage;
import graphlib.base.Edge;
import graphlib.base.Node;
import interval.Point;
import org.junit.Test;

public class PortLayoutStageTest {
    private final EditState state = new EditState();
    private final Node a = state.createNode(), b = state.createNode();
    private final NodePort port = new NodePort();

    /** A core that moves node a by (100, 50) and sets every end point to the centres. */
    private CoreLayouter layouter(PortLayoutStage stage) {
        // The layouter is cast to LayoutStage so the test can give it a core.
        LayoutStage layouter = (LayoutStage) stage.createLayouter();
        layouter.setCore(new CoreLayouter() {
            public boolean canLayout(LayoutGraph graph) {
                return true;
            }

            public void doLayout(LayoutGraph graph) {
                graph.setPosition(a, 100, 50);
                for (graphlib.base.EdgeCursor c = graph.edges(); c.ok(); c.next()) {
                    // Null end points are read as the node centres, as the (120, 70) results show.
                    graph.getEdgeLayout(c.edge()).setSourcePoint(null);
                    graph.getEdgeLayout(c.edge()).setTargetPoint(null);
                }
            }
        });
        return layouter;
    }

    private Edge edgeAtPort() {
        Edge edge = state.createEdge(a, b);
        // The edge is attached with true, and the tests then read its source point.
        port.attach(edge, true);
        return edge;
    }

    public PortLayoutStageTest() {
        state.getNodeConfig(a).setFrame(0, 0, 40, 40);
        state.getNodeConfig(b).setFrame(200, 0, 40, 40);
        state.getNodeConfig(a).addPort(port);
        port.setModelParameter(new TargetPoint(20, 0));
    }

    @Test
    public void swappedPortsKeepTheirPlaceOnTheMovedNode() {
        Edge edge = edgeAtPort();
        PortLayoutStage stage = new PortLayoutStage();
        stage.setSwapPorts(true);
        stage.layoutPorts(state);
        layouter(stage).doLayout(state);
        stage.applyLayout(state);
        // a's corner moves to (100, 50), so its centre is (120, 70). The port's (20, 0) offset
        // puts it at (140, 70).
        assertEquals(new Point(140, 70), state.getEdgeConfig(edge).getSourcePoint());
        assertEquals(new Point(140, 70), port.getLocation());
        // applyLayout leaves no data provider behind under either port key.
        assertNull(state.getDataProvider(PortConstraintKeys.SOURCE_PORT_KEY));
        assertNull(state.getDataProvider(PortLayoutStage.portKey));
    }

    @Test
    public void edgesAtOnePortMeetThereAfterLayout() {
        Edge first = edgeAtPort(), second = edgeAtPort();
        PortLayoutStage stage = new PortLayoutStage();
        stage.layoutPorts(state);
        layouter(stage).doLayout(state);
        // Before applyLayout, both edges already start at a's centre (120, 70).
        assertEquals(new Point(120, 70), state.getEdgeConfig(first).getSourcePoint());
        assertEquals(new Point(120, 70), state.getEdgeConfig(second).getSourcePoint());
        stage.applyLayout(state);
        // Without swapping, the port ends where its edges meet, not at its (20, 0) offset.
        assertEquals(new Point(120, 70), port.getLocation());
        assertNull(state.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY));
    }
}
