package graph.layout;

/** A layouter that hands the graph on to another one. */
public interface DelegatingLayouter {
    CoreLayouter getCore();
}
