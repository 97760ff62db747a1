package graphml.io;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/** DOM helpers. */
public class DomUtil {
    /** The direct child elements with the local name in the namespace (no namespace for null). */
    public static List getChildElements(Element parent, String localName, String namespace) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName())
                    && (namespace != null ? namespace.equals(child.getNamespaceURI()) : child.getNamespaceURI() == null))
                children.add((Element) child);
        }
        return children;
    }
}
