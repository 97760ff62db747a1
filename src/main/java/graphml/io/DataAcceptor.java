package graphml.io;

import org.w3c.dom.Element;

/** Takes the data of one key: from a data element, or its default where an element has none. */
public interface DataAcceptor {
    /** When, relative to the element and its children, the data is taken. */
    ParsePrecedence getPrecedence();

    void apply(ParseContext context, Element data) throws GraphMLParseException;

    void applyDefault(ParseContext context) throws GraphMLParseException;
}
