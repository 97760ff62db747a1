package graph.base;

/** A point of an edge path: a cell of the path's {@link app.list.LabelList}, holding the point. */
public interface Bend {
    Object getPoint();

    void setPoint(Object point);
}
