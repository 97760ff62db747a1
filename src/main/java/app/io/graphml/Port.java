package app.io.graphml;

/** A named place on a node where edges attach; the name is given through the id updater. */
public class Port {
}
