package graphml.io;

/** Told the document id of each element read (null where the element has none). */
public interface IdUpdater {
    void update(Object element, String id, ParseContext context);
}
