/*
 * Runs GraphMLReader on GraphML snippets, each wrapped in a graphml root with the GraphML
 * namespace and parsed into a DOM. The read helper registers hooks that all append to one log. An
 * IdUpdater stores each created element's id, a parse handler logs graph starts, and a data
 * acceptor logs each data value with its owner's id. A custom ElementFactory logs each edge with
 * its source port. The tests compare that log and the graph's counts, and the exact
 * GraphMLParseException messages for broken edges.
 */
package graphml.io;

import app.io.graphml.Port;
import graphlib.base.Edge;
import graphlib.base.Graph;
import graphlib.base.Node;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class GraphMLReaderTest {
    /**
     * The graph, the ids and the log are shared by read and the assertions. The ids map lets log
     * lines use GraphML ids instead of object identities.
     */
    private final Graph graph = new Graph();
    private final Map<Object, String> ids = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    private void read(String content) throws Exception {
        DocumentBuilderFactory dom = DocumentBuilderFactory.newInstance();
        // The parser must be namespace aware, because every element sits in the namespace declared
        // on the root.
        dom.setNamespaceAware(true);
        String xml = "<graphml xmlns='http://graphml.graphdrawing.org/xmlns'>" + content + "</graphml>";
        Properties context = new Properties(null, graph);
        // Each element the reader creates is stored with its GraphML id, which is how log lines
        // name nodes and ports.
        context.setProperty(IdUpdater.class, (IdUpdater) (element, id, c) -> ids.put(element, id));
        context.setProperty(GraphMLParseHandler.class, new GraphMLParseHandler() {
            @Override
            public void onGraphStart(ParseEvent event) {
                log.add("graph " + event.getElement().getAttribute("id"));
            }
        });
        // AFTER_CHILDREN runs the acceptor once the owning element's children are read. n1=3 still
        // comes before graph G2 because n2 is read after n1.
        DataAcceptor weight = new DataAcceptor() {
            public ParsePrecedence getPrecedence() {
                return ParsePrecedence.AFTER_CHILDREN;
            }

            public void apply(ParseContext c, Element data) {
                log.add(ids.get(c.getCurrent()) + "=" + data.getTextContent());
            }

            // Elements without data get nothing.
            public void applyDefault(ParseContext c) {
            }
        };
        ElementFactory factory = new ElementFactory() {
            @Override
            public Edge createEdge(ParseContext c, Node source, Port sourcePort, Node target, Port targetPort) {
                // An edge is logged as source, optional .port, then target, such as n1.p->n3,
                // before the default creation runs.
                log.add(ids.get(source) + (sourcePort == null ? "" : "." + ids.get(sourcePort)) + "->" + ids.get(target));
                return super.createEdge(c, source, sourcePort, target, targetPort);
            }
        };
        // Every key gets the same weight acceptor, whatever its id or scope.
        new GraphMLReader((c, key) -> List.of(weight), factory)
                .read(context, dom.newDocumentBuilder().parse(new InputSource(new StringReader(xml))), graph);
    }

    @Test
    public void readsNodesNestedGraphPortEdgesAndData() throws Exception {
        // n3 lives in G2, nested in n2, yet the edge from n1's port p reaches it, so edges join
        // nodes across nesting levels.
        read("<key id='w' for='node'/>"
                + "<graph id='G' edgedefault='directed'>"
                + "  <node id='n1'><port name='p'/><data key='w'>3</data></node>"
                + "  <node id='n2'><graph id='G2'><node id='n3'/></graph></node>"
                + "  <edge source='n1' sourceport='p' target='n3'/>"
                + "  <edge source='n3' target='n2'/>"
                + "</graph>");
        assertEquals(List.of("graph G", "n1=3", "graph G2", "n1.p->n3", "n3->n2"), log);
        // Three nodes (n1, n2 and the nested n3) and two edges.
        assertEquals(3, graph.nodeCount());
        assertEquals(2, graph.edgeCount());
    }

    @Test
    public void rejectsEdgesWithoutEndsAndKeysOfUnknownScope() throws Exception {
        // Each pair is a broken fragment and the exact message it must raise. fail gets that
        // message, so a missing exception names the case.
        for (String[] broken : new String[][]{
                {"<edge target='a'/>", "Missing source node id attribute for edge element"},
                {"<edge source='a'/>", "Missing target node id attribute for edge element"},
                {"<edge source='a' target='zz'/>", "Target node id zz not defined in this graph!"},
                {"<edge source='a' target='a'><port name='p'/></edge>", "Ports as port children are not supported!"}}) {
            try {
                // Node a exists in every case, so only the edge part can be at fault.
                read("<graph><node id='a'/>" + broken[0] + "</graph>");
                fail(broken[1]);
            } catch (GraphMLParseException e) {
                assertEquals(broken[1], e.getMessage());
            }
        }
        try {
            // An unknown for scope raises IllegalArgumentException rather than a parse exception.
            read("<key id='k' for='hyperedge'/>");
            fail("unknown key scope");
        } catch (IllegalArgumentException expected) {
        }
    }
}
