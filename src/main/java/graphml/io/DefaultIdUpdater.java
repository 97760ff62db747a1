/*
 * A single shared instance whose update ignores every element, id and context, so no id is
 * recorded.
 */
package graphml.io;

/** Keeps no ids. */
public class DefaultIdUpdater implements IdUpdater {
    public static final DefaultIdUpdater INSTANCE = new DefaultIdUpdater();

    @Override
    public void update(Object element, String id, ParseContext context) {
    }
}
