/*
 * Reads a GraphML DOM document into a graph through an ElementFactory, firing start and end
 * callbacks on a GraphMLParseHandler around the document, the root, every key, graph, node, port
 * and edge, and every matched data element. First each key element becomes DataEntry records, one
 * per data acceptor the DataAcceptorProvider returns, filed under the key's scope and sorted. The
 * root and each graph, node, edge and port then pass through the same phases: early data is
 * applied (for nodes, edges and ports before the element is created), the element is created or
 * reused by id, child graphs, nodes, ports and edges are read recursively, and the remaining
 * precedences run afterwards. The id maps for nodes, edges and ports are fields shared by all
 * nesting levels of one read call, so an edge may name a node from any graph read before it.
 */
package graphml.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each read call replaces the handler and the id maps held in fields, so calls on one instance
 * must not overlap.
 */
public class GraphMLReader
{

    /**
     * Asked once per key element, in readKey, for the DataAcceptors that will receive that key's
     * data elements.
     */
    private final DataAcceptorProvider elementFinder;
    
    // data entries of the declared keys, one list per key scope
    private Map scopedEntries;    
    /**
     * Node id to node, filled by readNode and read by readEdge and ProcessingLookup; it is reset
     * in readRoot and shared by every nested graph, so ids resolve across the whole document until
     * the root ends.
     */
    private Map nodesById;    
    /**
     * Edge id to edge; a repeated id makes readEdge reuse the existing edge instead of creating a
     * new one. Unlike nodesById it is not cleared at the end of readRoot.
     */
    private Map edgesById;    
    // per node: port name -> port
    private Map portsByNode;  
    
    /**
     * Set only for the duration of read and nulled in its finally block; the other methods
     * dereference it, so they work only while a read is running.
     */
    private GraphMLParseHandler handler;
    /**
     * Creates nodes, edges and ports from the creation properties gathered in each element's
     * context.
     */
    private final ElementFactory elementFactory;
        

    /**
     * Creates a new instance of GraphMLReader.
     * @param elementFinder Provides the data acceptors declared by a key element
     * @param elementFactory The factory that should be used to create new elements.
     */
    public GraphMLReader( DataAcceptorProvider elementFinder, 
                          ElementFactory elementFactory )
    {
        this.elementFinder = elementFinder;
        this.elementFactory = elementFactory;
    }

    /**
     * A root whose local name is not graphml yields only the document start and end events and no
     * graph content. The handler comes from the context when one is registered under
     * GraphMLParseHandler.class; otherwise a default instance is used.
     */
    public void read( final ParseContext properties,
                      final Document document,
                      final graphlib.base.Graph context )
    throws GraphMLParseException
    {
        if((handler = (GraphMLParseHandler)properties.lookup(GraphMLParseHandler.class))
        == null)
            handler = new GraphMLParseHandler();
        
        try
        {
        	// The event is built from the document element before the null check below, and the
        	// same event object is passed to both the start and the end callback.
        	ParseEvent documentEvent = new ParseEvent( this,
                                                          properties,
                                                          document.getDocumentElement() );
        	handler.onDocumentStart(documentEvent);
            final Element root = document.getDocumentElement();
            if( root != null && "graphml".equals(root.getLocalName()) )
            {
                // The root's namespace URI is stored under the core-namespace key that
                // getGraphmlNamespace reads back for every child element lookup.
                final Properties rootProperties = new Properties(properties);
                rootProperties.setProperty("y.io.graphml.input.DeserializationProperties.GRAPHML_CORE_NAMESPACE",
                                           root.getNamespaceURI());
                readRoot(root, rootProperties);
            }
            handler.onDocumentEnd(documentEvent);
        }
        finally
        {
            // Runs even when parsing throws, so a failed read leaves no handler behind.
            handler = null;
        }
    }

    /**
     * Returns null when the property is missing or not a String; findDataElement then accepts only
     * data elements without a namespace.
     */
    private static String getGraphmlNamespace( final ParseContext properties )
    {
        final Object prop;
        if( !((prop = properties.lookup("y.io.graphml.input.DeserializationProperties.GRAPHML_CORE_NAMESPACE")) instanceof String) )
            return null;
        else
            return (String) prop;
    }
    
    /**
     * Resets the id maps, builds the key tables from all key children, then processes the root's
     * own data and children with the GRAPHML scope entries.
     */
    private void readRoot( final Element root,
                                  final ParseContext properties )
    throws GraphMLParseException
    {
        final Collection keyElements;
        final Properties defaults = new Properties(properties);

        handler.onGraphMLStart(new ParseEvent( this, defaults, root));

        nodesById = new HashMap();
        edgesById = new HashMap();
        portsByNode = new HashMap();

        // Lets data acceptors resolve node, edge, port and graph ids against this reader's maps
        // while parsing.
        defaults.setProperty(ElementLookup.class, new ProcessingLookup());

        // Edges directly under the root use DIRECTED; each graph element sets its own value in
        // readGraph.
        defaults.setProperty(EdgeDirectedness.class, EdgeDirectedness.DIRECTED);

        keyElements = DomUtil.getChildElements(root, "key", getGraphmlNamespace(properties));
        // One empty list per scope returned by KeyScope.all(); the loop's update clause stores the
        // list after the body has fetched the scope.
        scopedEntries = new HashMap();
        Iterator scopes = app.io.graphml.KeyScope.all().iterator();
        for( app.io.graphml.KeyScope src; scopes.hasNext(); scopedEntries.put(src, new ArrayList()))
            src = (app.io.graphml.KeyScope)scopes.next();

        // All keys are read before any graph content, so data elements are matched whatever their
        // position relative to the key declarations.
        for( Iterator i = keyElements.iterator(); i.hasNext(); readKey((Element)i.next(), defaults));
        for( Iterator lists = scopedEntries.values().iterator(); lists.hasNext();)
        {
            final List keyList = (List)lists.next();

            // No comparator is passed; DataEntry's compareTo orders entries by acceptor
            // precedence, then by the position given in readKey.
            app.util.Sorter.sort(keyList, null);
        }

        // Root-level data is matched only against GRAPHML scope entries; the other scopes are used
        // inside readGraph, readNode, readEdge and readPort.
        final Collection graphChildren = (Collection)scopedEntries.get(app.io.graphml.KeyScope.GRAPHML);
        defaults.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.GRAPHML);
        // The three calls split the sorted entries by precedence: EARLY or lower first, then
        // BEFORE_CHILDREN and the range above it up to AFTER_CHILDREN inside readGraphChildren,
        // and LATE or higher after all children.
        applyGraphData(defaults, root, graphChildren);
        readGraphChildren(defaults, root, graphChildren);
        applyDefaultData(defaults, root, graphChildren);
        // Only the node map is cleared; the edge and port maps stay until the next readRoot
        // replaces them.
        nodesById.clear();
        handler.onGraphMLEnd(new ParseEvent( this, defaults, root));
    }

    /**
     * Reads the children of one graph, node, edge or port element in a fixed order regardless of
     * document order: BEFORE_CHILDREN data, nested graphs, nodes, ports, edges, then data above
     * BEFORE_CHILDREN up to AFTER_CHILDREN. Because nodes come before edges, an edge may appear in
     * the document ahead of the nodes it connects within the same element.
     */
    private void readGraphChildren( final ParseContext properties,
                                    final Element graphXml,
                                    final Collection dataList )
    throws GraphMLParseException
    {
        final boolean ignorePorts;
        applyNodeData(properties, graphXml, dataList);
        for( Iterator i = DomUtil.getChildElements(graphXml, "graph", getGraphmlNamespace(properties)).iterator(); i.hasNext();)
        {
            final Element nestedGraph = (Element)i.next();
            readGraph(nestedGraph, properties);
        }

        for( Iterator i = DomUtil.getChildElements(graphXml, "node", getGraphmlNamespace(properties)).iterator(); i.hasNext();)
        {
            final Element nodeXml = (Element)i.next();
            readNode(nodeXml, properties);
        }

        // Ports are skipped entirely when IGNORE_PORTS is a Boolean true; a missing or non-Boolean
        // value keeps them.
        if( !(ignorePorts = getBooleanProperty(properties, "y.io.graphml.input.DeserializationProperties.IGNORE_PORTS")) )
            for( Iterator i = DomUtil.getChildElements(graphXml, "port", getGraphmlNamespace(properties)).iterator(); i.hasNext();)
            {
                final Element portXml = (Element)i.next();
                readPort(portXml, properties);
            }

        for( Iterator i = DomUtil.getChildElements(graphXml, "edge", getGraphmlNamespace(properties)).iterator(); i.hasNext();)
        {
            final Element edgeXml = (Element)i.next();
            readEdge(edgeXml, properties);
        }

        applyPortData(properties, graphXml, dataList);
    }

    /**
     * Applies every entry whose precedence is EARLY or lower; readNode, readEdge and readPort call
     * it before creating their element, so these acceptors can fill the creation properties.
     */
    private void applyGraphData( final ParseContext properties,
                                        final Element graph,
                                        final Collection dataList )
    throws GraphMLParseException
    {
        for( Iterator i = dataList.iterator(); i.hasNext(); )
        {
            final DataEntry entry = (DataEntry)i.next();
            if(entry.getTarget().getPrecedence().compareTo(ParsePrecedence.EARLY) <= 0)
                applyKeyValue(entry, graph, properties);
        }
    }

    /**
     * Applies only entries whose precedence is the BEFORE_CHILDREN object itself, compared by
     * identity.
     */
    private void applyNodeData( final ParseContext properties,
                                       final Element graphNode,
                                       final Collection dataList )
    throws GraphMLParseException
    {
        for( Iterator i = dataList.iterator(); i.hasNext(); )
        {
            final DataEntry entry = (DataEntry)i.next();
            if(entry.getTarget().getPrecedence() == ParsePrecedence.BEFORE_CHILDREN)
                applyKeyValue(entry, graphNode, properties);
        }        
    }
    
    /**
     * Applies entries strictly above BEFORE_CHILDREN and up to and including AFTER_CHILDREN, after
     * all children have been read.
     */
    private void applyPortData( final ParseContext properties,
                                       final Element graphNode,
                                       final Collection dataList )
    throws GraphMLParseException
    {
        for( Iterator i = dataList.iterator(); i.hasNext(); )
        {
            final DataEntry entry = (DataEntry)i.next();
            if(entry.getTarget().getPrecedence().compareTo(ParsePrecedence.BEFORE_CHILDREN) > 0 && entry.getTarget().getPrecedence().compareTo(ParsePrecedence.AFTER_CHILDREN) <= 0)
                applyKeyValue(entry, graphNode, properties);
        }        
    }

    /**
     * Applies entries at LATE or above, after readGraphChildren has finished.
     */
    private void applyDefaultData( final ParseContext properties,
                                          final Element graphNode,
                                          final Collection dataList )
    throws GraphMLParseException
    {
        for( Iterator i = dataList.iterator(); i.hasNext(); )
        {
            final DataEntry entry = (DataEntry)i.next();
            if(entry.getTarget().getPrecedence().compareTo(ParsePrecedence.LATE) >= 0)
                applyKeyValue(entry, graphNode, properties);
        } 
    }
    
    /**
     * Registers one DataEntry per acceptor for this key, in the scope named by its for attribute;
     * a key without an id aborts the parse.
     */
    private void readKey( final Element key,
                                 final ParseContext properties )
    throws GraphMLParseException
    {
        final Collection elements;
        final String id;
        final Attr keyId;
        if( (keyId = key.getAttributeNode("id")) == null )
            throw new GraphMLParseException("Missing id attribute for key element");
        id = keyId.getNodeValue();
        handler.onKeyStart(new ParseEvent(this, properties, key));
        final Attr keyTarget;
        // The for value is upper-cased with Locale.US before parsing, so for="node" selects
        // KeyScope.NODE; without the attribute the key applies to all scopes.
        final app.io.graphml.KeyScope src = (keyTarget = key.getAttributeNode("for")) == null ? app.io.graphml.KeyScope.ALL
                                                                                                              : app.io.graphml.KeyScope.parse(keyTarget.getValue().toUpperCase(Locale.US));
		elements = elementFinder.getDataAcceptors(properties, key);
        if( src == app.io.graphml.KeyScope.ALL )
        {
            // pos is not reset between scopes: with two acceptors and three scope lists the
            // entries get positions 0 and 1, 2 and 3, 4 and 5, one pair per list, in the map's
            // iteration order.
            int pos = 0;
            for( Iterator i = scopedEntries.entrySet().iterator(); i.hasNext(); )
            {
                final Collection keyList = (Collection)((Map.Entry)i.next()).getValue();
                for( Iterator i2 = elements.iterator(); i2.hasNext(); )
                {
                    final DataAcceptor acceptor = (DataAcceptor)i2.next();
                    keyList.add(new DataEntry(acceptor, id, pos++));
                }

            }

        } else
        {
            final Collection keyList = (Collection)scopedEntries.get(src);
            // Positions restart at 0 for every key element, so entries of different keys with the
            // same precedence can share an index.
            int pos = 0;
            for( Iterator i = elements.iterator(); i.hasNext(); )
            {
                final DataAcceptor acceptor = (DataAcceptor)i.next();
                keyList.add(new DataEntry(acceptor, id, pos++));
            }

        }
        handler.onKeyEnd(new ParseEvent(this, properties, key));
    }

    /**
     * With no matching data child the acceptor's default is applied and no data events fire;
     * otherwise the acceptor reads the data element between onDataStart and onDataEnd.
     */
    private void applyKeyValue( final DataEntry entry,
                                       final Node element,
                                       final ParseContext properties )
    throws GraphMLParseException
    {
        final Element dataElement = findDataElement((Element)element, entry.getKeyId(), properties);
        if( dataElement == null )
        {
            entry.getTarget().applyDefault(properties);
        } else
        {
            handler.onDataStart(new ParseEvent(this, properties, dataElement));
            entry.getTarget().apply(properties, dataElement);
            handler.onDataEnd(new ParseEvent(this, properties, dataElement));
        }
    }

    /**
     * Searches only direct children, not deeper descendants, and returns the first data element
     * whose key attribute equals keyId, so later duplicates for the same key are ignored.
     */
    static Element findDataElement( final Element element,
                                           final String keyId,
                                           final ParseContext properties )
    {
        final NodeList nodeList = element.getChildNodes();
        for( int j = 0; j < nodeList.getLength(); j++ )
        {
            final Node child = nodeList.item(j);
            final String nsURI = child.getNamespaceURI();
            final String coreURI = getGraphmlNamespace(properties);
            // Node type 1 is ELEMENT_NODE; the namespace must equal the recorded core namespace,
            // or be absent when none was recorded.
            if( child.getNodeType() == 1 && "data".equals(child.getLocalName()) && (coreURI != null ? coreURI.equals(nsURI) : nsURI == null) )
            {
                final Element data = (Element)child;
                if( data.getAttribute("key").equals(keyId) )
                    return data;
            }
        }

        return null;
    }

    /**
     * Reads a graph element in the GRAPH scope with its own context and creation properties, then
     * runs the same data and child phases as the root.
     */
    protected void readGraph( final Element graphElement,
                                     final ParseContext properties )
    throws GraphMLParseException
    {
        final graphlib.base.Graph graph;
        final Collection nodes = properties.getObjectStack();
        // With more than two entries on the object stack, the graph comes from the first stack
        // entry, which must then be a graphlib.base.Node. Otherwise the context's graph is used.
        graph = nodes.size() > 2 ? ((graphlib.base.Node)nodes.iterator().next()).getGraph() : properties.getGraph();
        final Properties subContext = new Properties(properties, graph);
        subContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.GRAPH);
        final CreationProperties graphCreationMap = new CreationProperties();
        subContext.setProperty(CreationProperties.class, graphCreationMap);
        handler.onGraphStart(new ParseEvent( this, subContext, graphElement));
        final String edgeDirectedness = graphElement.getAttribute("edgedefault");
        // A nested graph without edgedefault falls back to DIRECTED rather than inheriting the
        // enclosing graph's setting; other values are upper-cased and parsed, so undirected
        // becomes UNDIRECTED.
        if( edgeDirectedness != null && edgeDirectedness.length() > 0 )
        {
            EdgeDirectedness mode = EdgeDirectedness.parse(edgeDirectedness.toUpperCase(Locale.US));
            subContext.setProperty(EdgeDirectedness.class, mode);
        } else
        {
            subContext.setProperty(EdgeDirectedness.class, EdgeDirectedness.DIRECTED);
        }
        String graphId = null;
        final Attr id;
        if( (id = graphElement.getAttributeNode("id")) != null )
            graphId = id.getNodeValue();
        // Stored even when null, so a graph without an id gets a null GraphId in its context.
        subContext.setProperty("GraphId", graphId);
        // The updater is looked up in the outer context but applied to the graph held by
        // subContext.
        final IdUpdater u = getUpdater(properties);
        u.update(subContext.getGraph(), graphId, subContext);
        final Collection graphDataList = (Collection)scopedEntries.get(app.io.graphml.KeyScope.GRAPH);
        applyGraphData(subContext, graphElement, graphDataList);
        readGraphChildren(subContext, graphElement, graphDataList);
        applyDefaultData(subContext, graphElement, graphDataList);
        handler.onGraphEnd(new ParseEvent( this, subContext, graphElement));
    }
    
    /**
     * Falls back to the shared DefaultIdUpdater when the context registers none.
     */
    private IdUpdater getUpdater(ParseContext properties)
    {
        IdUpdater u = (IdUpdater)properties.lookup(IdUpdater.class);
        if(u == null)
            return DefaultIdUpdater.INSTANCE;
        else
            return u;
    }
    
    /**
     * Early data is applied before the node is created so acceptors can add to the creation
     * properties; nested graphs, ports and late data are then processed with the node as current
     * element.
     */
    protected void readNode( final Element node,
                                    final ParseContext properties )
    throws GraphMLParseException
    {
        final Attr id;
        if( (id = node.getAttributeNode("id")) == null )
            throw new GraphMLParseException("Missing id attribute for node element");
        final String nodeId = id.getNodeValue();
        final Properties nodeContext = new Properties(properties);
        nodeContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.NODE);
        final CreationProperties creationMap = new CreationProperties();
        creationMap.put("y.io.graphml.input.CreationPropertyKeys.NODE_ID", nodeId);
        nodeContext.setProperty(CreationProperties.class, creationMap);
        handler.onNodeStart(new ParseEvent( this, nodeContext, node));
        final Collection nodeDataList;
        // onNodeStart may already decide group status; otherwise a node counts as a group when it
        // has at least one graph child, so a node with one nested graph gets IS_GROUP_NODE true.
        if( !creationMap.containsKey("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE") )
        {
            final Collection nestedGraphList = DomUtil.getChildElements(node, "graph", getGraphmlNamespace(nodeContext));
            final boolean isGroup = nestedGraphList.size() > 0;
            creationMap.put("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE", isGroup);
        }
        nodeDataList = (Collection)scopedEntries.get(app.io.graphml.KeyScope.NODE);
        applyGraphData(nodeContext, node, nodeDataList);
        // A second node element with an id already seen reuses that node, so its data is applied
        // again to the same node instead of creating a duplicate; the lookup spans the whole
        // document.
        graphlib.base.Node newNode = (graphlib.base.Node)nodesById.get(nodeId);
        if( newNode == null )
        {
            newNode = elementFactory.createNode(nodeContext);
            final IdUpdater u = getUpdater(nodeContext);
            u.update(newNode, nodeId, nodeContext);
            nodesById.put(nodeId, newNode);
        }
        // The node becomes the current element of subContext, which readPort uses to find the
        // port's owner; the same creation map is passed on so later phases see what early data put
        // there.
        final Properties subContext = new Properties(properties, newNode);
        subContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.NODE);
        subContext.setProperty(CreationProperties.class, creationMap);
        readGraphChildren(subContext, node, nodeDataList);
        applyDefaultData(subContext, node, nodeDataList);
        handler.onNodeEnd(new ParseEvent( this, subContext, node));
    }

    /**
     * Resolves both endpoints and optional ports from the ids read so far, creates or reuses the
     * edge, then reads its children and late data.
     */
    protected void readEdge( final Element edge,
                                    final ParseContext properties )
    throws GraphMLParseException
    {
        EdgeDirectedness mode;
        final Attr idAttr = edge.getAttributeNode("id");
        final Attr sourceNode = edge.getAttributeNode("source");
        final Attr targetNode = edge.getAttributeNode("target");
        final Attr directed = edge.getAttributeNode("directed");
        final Attr sourcePort = edge.getAttributeNode("sourceport");
        final Attr targetPort = edge.getAttributeNode("targetport");
        mode = (EdgeDirectedness)properties.lookup(EdgeDirectedness.class);

        // A directed value of true or false, in any letter case, overrides the inherited
        // edgedefault; any other value keeps it.
        if(directed != null)
        {
            if("true".equalsIgnoreCase(directed.getNodeValue()))
                mode = EdgeDirectedness.DIRECTED;
            else if("false".equalsIgnoreCase(directed.getNodeValue()))
                mode = EdgeDirectedness.UNDIRECTED;
        }

        final String source;
        // Missing source or target attributes abort before any handler event fires for this edge.
        if( sourceNode == null )
            throw new GraphMLParseException("Missing source node id attribute for edge element");
        source = sourceNode.getNodeValue();
        final String target;
        if( targetNode == null )
            throw new GraphMLParseException("Missing target node id attribute for edge element");
        target = targetNode.getNodeValue();
        final String sp = sourcePort != null ? sourcePort.getNodeValue() : null;
        final String tp = targetPort != null ? targetPort.getNodeValue() : null;
        final String edgeId = idAttr != null ? idAttr.getNodeValue() : null;
        final Properties subContext = new Properties(properties);
        subContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.EDGE);
        final CreationProperties creationMap = new CreationProperties();
        creationMap.put("y.io.graphml.input.CreationPropertyKeys.EDGE_DIRECTEDNESS", mode);
        subContext.setProperty(CreationProperties.class, creationMap);
        handler.onEdgeStart(new ParseEvent( this, subContext, edge));
        final Collection edgeDataList = (Collection)scopedEntries.get(app.io.graphml.KeyScope.EDGE);
        applyGraphData(subContext, edge, edgeDataList);
        // Endpoints must already be in nodesById; an id that has not been read yet anywhere in the
        // document aborts the parse.
        final graphlib.base.Node sourcePeer = (graphlib.base.Node)nodesById.get(source);
        final graphlib.base.Node targetPeer = (graphlib.base.Node)nodesById.get(target);
        if( sourcePeer == null )
            throw new GraphMLParseException((new StringBuffer()).append("Source node id ").append(source).append(" not defined in this graph!").toString());
        if( targetPeer == null )
            throw new GraphMLParseException((new StringBuffer()).append("Target node id ").append(target).append(" not defined in this graph!").toString());
        app.io.graphml.Port sourcePortCandidate = null;
        app.io.graphml.Port targetPortCandidate = null;
        // Port names are looked up per endpoint node; a name that node lacks, or a node with no
        // ports at all, aborts the parse.
        if( !getBooleanProperty(properties, "y.io.graphml.input.DeserializationProperties.IGNORE_PORTS") )
        {
            if( sp != null )
            {
                final Map map = (Map)portsByNode.get(sourcePeer);
                if( map == null )
                    throw new GraphMLParseException((new StringBuffer()).append("Source port ").append(sp).append(" not defined at node!").append(source).toString());
                if( !map.containsKey(sp) )
                	throw new GraphMLParseException((new StringBuffer()).append("Source port ").append(sp).append(" not defined at node!").append(source).toString());
                sourcePortCandidate = (app.io.graphml.Port)map.get(sp);
            }
            if( tp != null )
            {
                final Map map = (Map)portsByNode.get(targetPeer);
                if( map == null )
                    throw new GraphMLParseException((new StringBuffer()).append("Target port ").append(tp).append(" not defined at node!").append(target).toString());
                if( !map.containsKey(tp) )
                    throw new GraphMLParseException((new StringBuffer()).append("Target port ").append(tp).append(" not defined at node!").append(target).toString());
                targetPortCandidate = (app.io.graphml.Port)map.get(tp);
            }
            if( sourcePortCandidate != null )
                creationMap.put("y.io.graphml.input.CreationPropertyKeys.SOURCE_PORT", sourcePortCandidate);
            if( targetPortCandidate != null )
                creationMap.put("y.io.graphml.input.CreationPropertyKeys.TARGET_PORT", targetPortCandidate);
        }
        graphlib.base.Edge graphEdge = null;
        // An edge without an id is never looked up, so each such edge is created anew.
        if( edgeId != null )
            graphEdge = (graphlib.base.Edge)edgesById.get(edgeId);
        if( graphEdge == null )
        {
            // Created with subContext so the factory sees the EDGE scope and the creation map with
            // the directedness and any resolved ports.
            graphEdge = elementFactory.createEdge(subContext, sourcePeer, sourcePortCandidate, targetPeer, targetPortCandidate);
            final IdUpdater u = getUpdater(properties);
            u.update(graphEdge, edgeId, properties);
            edgesById.put(edgeId, graphEdge);
        }
        // The edge becomes the current element for its nested content and late data.
        final Properties elementContext = new Properties(properties, graphEdge);
        elementContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.EDGE);
        elementContext.setProperty(CreationProperties.class, creationMap);
        readGraphChildren(elementContext, edge, edgeDataList);
        applyDefaultData(elementContext, edge, edgeDataList);
        handler.onEdgeEnd(new ParseEvent( this, elementContext, edge));
    }
    
    /**
     * Yields true only for a Boolean true; missing or other-typed values count as false.
     */
    private static boolean getBooleanProperty( final ParseContext stack,
                                                      final Object propName )
    {
        final Object value;
        if( (value = stack.lookup(propName)) == null )
            return false;
        if( !(value instanceof Boolean) )
            return false;
        else
            return ((Boolean)value).booleanValue();
    }
    
    /**
     * Adds a named port to the node that is the current element of the surrounding context,
     * reusing an existing port of the same name; a missing name attribute aborts the parse.
     */
    protected void readPort( final Element port,
                                    final ParseContext properties )
    throws GraphMLParseException
    {
        final Attr name = port.getAttributeNode("name");
        if( name == null )
            throw new GraphMLParseException("Port name not defined!");
        final String portName = name.getValue();
        // The port context is built with a null element because the port is created only after
        // early data has been applied.
        final Properties portContext = new Properties(properties, null);
        portContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.PORT);
        final CreationProperties creationMap = new CreationProperties();
        portContext.setProperty(CreationProperties.class, creationMap);
        handler.onPortStart(new ParseEvent( this, portContext, port));
        final Collection portDataList = (Collection)scopedEntries.get(app.io.graphml.KeyScope.PORT);
        applyGraphData(portContext, port, portDataList);
        final Object currentElement = properties.getCurrent();
        // A current element that is missing or not a node aborts the parse.
        if( !(currentElement instanceof graphlib.base.Node) )
            throw new GraphMLParseException("Ports as port children are not supported!");
        final graphlib.base.Node parentNode = (graphlib.base.Node)currentElement;
        // Ports are kept per node in insertion order; the first port of a node creates the map and
        // publishes its live values view as NODE_PORTS in the node's creation properties, so ports
        // added later appear there too.
        Map nodesPorts = (Map)portsByNode.get(parentNode);
        if( nodesPorts == null )
        {
            nodesPorts = new LinkedHashMap();
            portsByNode.put(parentNode, nodesPorts);
            final CreationProperties nodeCreationMap = (CreationProperties)properties.lookup(CreationProperties.class);
            if( nodeCreationMap != null )
                nodeCreationMap.put("y.io.graphml.input.CreationPropertyKeys.NODE_PORTS", nodesPorts.values());
        }
        app.io.graphml.Port potentialPort = null;
        // A repeated port name on the same node reuses the stored port instead of asking the
        // factory again.
        if( !nodesPorts.containsKey(portName) )
        {
            potentialPort = elementFactory.createPort(portContext, parentNode);
            final IdUpdater u = getUpdater(properties);
            u.update(potentialPort, portName, properties);
            nodesPorts.put(portName, potentialPort);
        } else
        {
            potentialPort = (app.io.graphml.Port)nodesPorts.get(portName);
        }
        final Properties elementContext = new Properties(properties, potentialPort);
        // If the factory returned null, the name stays registered with no port, nested content and
        // late data are skipped, but onPortEnd still fires.
        if( potentialPort != null )
        {
            elementContext.setProperty("y.io.graphml.output.SerializationProperties.CURRENT_KEY_SCOPE", app.io.graphml.KeyScope.PORT);
            elementContext.setProperty(CreationProperties.class, creationMap);
            readGraphChildren(elementContext, port, portDataList);
            applyDefaultData(elementContext, port, portDataList);
        }
        handler.onPortEnd(new ParseEvent( this, elementContext, port));
    }

    /**
     * Answers id lookups from the reader's maps while a read is running; node lookups return null
     * once readRoot has cleared nodesById.
     */
    private class ProcessingLookup
        implements ElementLookup
    {

        public graphlib.base.Node getNode( final ParseContext properties, final String nodeId )
        {
            return (graphlib.base.Node)nodesById.get(nodeId);
        }

        public graphlib.base.Graph getGraph( final ParseContext properties, final String graphId )
        {
            // The graph id is not used; the graph of the given context is returned.
            return properties.getGraph();
        }

        public app.io.graphml.Port getPort( final ParseContext properties, final String nodeId, final String portId )
        {
            // Looks up the node by id first, then the port by name; an unknown node or a node
            // without ports gives null.
            final Map nodePorts = (Map)portsByNode.get(getNode( properties, nodeId ));
            return nodePorts == null ? null : (app.io.graphml.Port)nodePorts.get(portId);
        }

        public graphlib.base.Edge getEdge( final ParseContext properties, final String edgeId )
        {
            return (graphlib.base.Edge)edgesById.get(edgeId);
        }
    }

    /**
     * One acceptor of one key, in one scope.
     */
    private final class DataEntry
        implements Comparable
    {

        private final DataAcceptor acceptor;
        private final String key;
        /**
         * Position of the acceptor among those registered for its key, used only to break ties
         * between equal precedences.
         */
        private final int index;

        public DataAcceptor getTarget()
        {
            return acceptor;
        }

        /**
         * findDataElement matches the key id against the data element's key attribute.
         */
        public String getKeyId()
        {
            return key;
        }

        public int getIndex()
        {
            return index;
        }

        public DataEntry( DataAcceptor acceptor,
                          String key,
                          int i )
        {
            this.acceptor = acceptor;
            index = i;
            this.key = key;
        }

        /**
         * Orders by precedence; when both entries hold the identical precedence object, ties are
         * broken by comparing their indexes through Sorter.compare.
         */
        public int compareTo( Object o )
        {
            if( acceptor.getPrecedence() == ((DataEntry)o).acceptor.getPrecedence() )
                return app.util.Sorter.compare(index, ((DataEntry)o).getIndex());
            else
                return acceptor.getPrecedence().compareTo(((DataEntry)o).acceptor.getPrecedence());
        }
    }
}
