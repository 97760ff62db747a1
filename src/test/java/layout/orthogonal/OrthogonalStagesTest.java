/*
 * Exercises the orthogonal routing stage on one fixture that JUnit rebuilds for each test: four
 * 10x10 nodes joined by two edges with explicit bends, a and b near the origin and c and d a
 * thousand units away. The first two tests run OrthogonalEdgeLayouter over an
 * OrthogonalEdgeRouter. They check either the resulting edge ends or what the core layouter saw,
 * and that the graph ends with its four nodes and two edges. The third test sorts edges with
 * PatchOrderComparator, using patches and distances set directly on the router.
 */
package layout.orthogonal;

import app.list.LabelList;
import graph.base.PathLocation;
import graph.layout.CoreLayouter;
import graph.layout.ElementModel;
import graph.layout.LayoutGraph;
import graphlib.base.Edge;
import graphlib.base.EdgeMap;
import graphlib.base.Node;
import interval.Point;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class OrthogonalStagesTest {
    /**
     * Declared before the node and edge fields because their initializers call node() and edge(),
     * which write into this graph; Java runs field initializers in textual order.
     */
    private final LayoutGraph graph = new LayoutGraph();
    private final OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    private final EdgeMap marks = new EdgeMap();
    /**
     * With 10x10 sizes, a and b together span (0,0)-(110,10) and all four nodes span
     * (0,0)-(1110,1010), the boxes the second test expects.
     */
    private final Node a = node(0, 0), b = node(100, 0), c = node(1000, 1000), d = node(1100, 1000);
    /**
     * The doubles are x,y pairs: ab gets three bends whose ends (-5,5) and (120,20) lie outside a
     * and b, and cd gets two.
     */
    private final Edge ab = edge(a, b, -5, 5, 50, 5, 120, 20), cd = edge(c, d, 995, 1005, 1120, 1020);

    private Node node(double x, double y) {
        Node node = graph.createNode();
        graph.setSize(node, 10, 10);
        graph.setPosition(node, x, y);
        return node;
    }

    private Edge edge(Node source, Node target, double... xy) {
        Edge edge = graph.createEdge(source, target);
        LabelList path = new LabelList();
        // An odd count of coordinates throws at xy[i + 1].
        for (int i = 0; i < xy.length; i += 2) path.add(new Point(xy[i], xy[i + 1]));
        graph.setBends(edge, path);
        return edge;
    }

    private String ends(Edge edge) {
        LabelList path = graph.bendsOf(edge);
        Point first = (Point) path.get(0).getPoint(), last = (Point) path.get(path.size() - 1).getPoint();
        return first.x + "," + first.y + " " + last.x + "," + last.y;
    }

    @Test
    public void routesAroundMarkedNodesAndClipsTheirEdgeEnds() {
        router.kind = 4;
        marks.setBool(a, true);
        // Node a is marked through the provider under the router's root-node key; the second test
        // marks an edge under its other-node key instead.
        graph.addDataProvider(router.getRootNode(), marks);
        router.setCore(new BoundaryEdgeFitter());
        OrthogonalEdgeLayouter stage = new OrthogonalEdgeLayouter(router);
        stage.setThreshold(1);
        stage.doLayout(graph);
        // a covers x 0..10 and b covers x 100..110, both y 0..10, so the expected ends (0,5) and
        // (110,10) sit on their borders where (-5,5) and (120,20) were.
        assertEquals("0.0,5.0 110.0,10.0", ends(ab));
        // c-d lay outside the box and were hidden while the core ran
        assertEquals("995.0,1005.0 1120.0,1020.0", ends(cd));
        assertEquals(4, graph.nodeCount());
        assertEquals(2, graph.edgeCount());
    }

    @Test
    public void framesTheBoxOnlyFromTheThresholdOnAndRemovesTheBars() {
        List<String> seen = new ArrayList<>();
        router.setCore(new CoreLayouter() {
            public boolean canLayout(LayoutGraph g) {
                return true;
            }

            public void doLayout(LayoutGraph g) {
                seen.add(g.nodeCount() + "/" + g.edgeCount() + " " + ElementModel.boundingBox(g, g.nodes()));
            }
        });
        router.kind = 2;
        marks.setBool(ab, true);
        graph.addDataProvider(router.getOtherNode(), marks);
        OrthogonalEdgeLayouter stage = new OrthogonalEdgeLayouter(router);
        stage.doLayout(graph);          // 4 nodes + 2 edges < 200
        // 6 equals the four nodes plus two edges, so framing starts once the count reaches the
        // threshold.
        stage.setThreshold(6);
        stage.doLayout(graph);          // a, b and four bars round (0,0)-(110,10) grown by 50
        router.kind = 0;
        stage.doLayout(graph);          // kind 0 never frames
        // The second box is the frame (-50,-50)-(160,60) reaching ten further on each side: x -60
        // to 170 gives w 230, and y -60 to 70 gives h 130.
        assertEquals(Arrays.asList(
                "4/2 java.awt.geom.Rectangle2D$Double[x=0.0,y=0.0,w=1110.0,h=1010.0]",
                "6/1 java.awt.geom.Rectangle2D$Double[x=-60.0,y=-60.0,w=230.0,h=130.0]",
                "4/2 java.awt.geom.Rectangle2D$Double[x=0.0,y=0.0,w=1110.0,h=1010.0]"), seen);
        assertEquals(4, graph.nodeCount());
        assertEquals(2, graph.edgeCount());
    }

    @Test
    public void ordersEdgesByOppositePatchMiddleOrAnchorDistance() {
        Node sourceAnchor = graph.createNode(), targetAnchor = graph.createNode();
        router.sourceAnchor = sourceAnchor;
        router.targetAnchor = targetAnchor;
        router.distances = new OrthogonalEdgeRouter.Distances() {
            public double distanceToLeft(PathLocation node) {
                return node == sourceAnchor ? 50 : 1;
            }

            public double distanceToRight(PathLocation node) {
                return node == sourceAnchor ? 12 : 40;
            }
        };
        router.patchByNode.put(b, new PatchSegment(10, 30, true));   // middle 20
        router.patchByNode.put(c, new PatchSegment(0, 10, true));    // middle 5
        Edge toB = graph.createEdge(a, b), toC = graph.createEdge(a, c), fromD = graph.createEdge(d, a);
        Edge toSource = graph.createEdge(a, sourceAnchor);
        // Arrays.asList gives a fixed-size list, which sort still reorders in place.
        List<Edge> edges = Arrays.asList(toB, toC, fromD, toSource);
        // d has no patch and is not the source: the target anchor's distance counts for it
        edges.sort(new PatchOrderComparator(router, a, sourceAnchor, new PatchSegment(0, 1, true)));
        // The order follows ascending keys c 5, source anchor 12, b 20, target anchor 40, with the
        // right distances taken for the anchors.
        assertEquals(Arrays.asList(toC, toSource, toB, fromD), edges);
        edges.sort(new PatchOrderComparator(router, a, sourceAnchor, new PatchSegment(0, 1, false)));
        // With the flag false the keys are target anchor 1, c 5, b 20, source anchor 50, which are
        // the left distances.
        assertEquals(Arrays.asList(fromD, toC, toB, toSource), edges);
    }
}
