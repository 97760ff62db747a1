package b.h.b;

import app.graphics.ChartView;

/** A view extension attached to the view before a layout is applied to it. */
public interface i {
    void attach(ChartView view);
}
