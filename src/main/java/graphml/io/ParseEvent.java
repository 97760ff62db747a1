package graphml.io;

import org.w3c.dom.Element;

import java.util.EventObject;

/** A step of a parse: the element being read and the context it is read in. */
public class ParseEvent extends EventObject {
    private final ParseContext context;
    private final Element element;

    public ParseEvent(Object source, ParseContext context, Element element) {
        super(source);
        this.context = context;
        this.element = element;
    }

    public ParseContext getContext() {
        return context;
    }

    public Element getElement() {
        return element;
    }
}
