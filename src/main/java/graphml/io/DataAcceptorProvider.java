package graphml.io;

import org.w3c.dom.Element;

import java.util.Collection;

/** Gives the data acceptors for a key element. */
public interface DataAcceptorProvider {
    Collection getDataAcceptors(ParseContext context, Element key);
}
