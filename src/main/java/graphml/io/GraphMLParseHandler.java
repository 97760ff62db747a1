/*
 * Pairs a start and an end callback with each part of a GraphML parse: the document, the graphml
 * root, keys, data, graphs, nodes, edges and ports. Every body is empty, so a subclass overrides
 * only the events it needs and the rest pass silently. Each callback gets a ParseEvent that
 * carries the DOM element being read and its ParseContext. Each callback is declared to throw
 * GraphMLParseException.
 */
package graphml.io;

/** Receives the start and end of each part of a parse; this one ignores them all. */
public class GraphMLParseHandler {
    public void onDocumentStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onDocumentEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onGraphMLStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onGraphMLEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onKeyStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onKeyEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onDataStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onDataEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onGraphStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onGraphEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onNodeStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onNodeEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onEdgeStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onEdgeEnd(ParseEvent event) throws GraphMLParseException {
    }

    public void onPortStart(ParseEvent event) throws GraphMLParseException {
    }

    public void onPortEnd(ParseEvent event) throws GraphMLParseException {
    }
}
