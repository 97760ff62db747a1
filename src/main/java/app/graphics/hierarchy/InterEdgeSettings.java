package app.graphics.hierarchy;

/** How a hierarchy's inter-edges are to be configured; the hierarchy only keeps it. */
public interface InterEdgeSettings {
}
