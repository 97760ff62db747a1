/*
 * Session subscriber that applies each layout event straight to the view through applyLayout. When
 * the stream finishes it refreshes the view, reports any result to the callback and runs the
 * optional done action.
 */
package app.graphics;

import graph.layout.CoreLayouter;
import app.layout.LayoutEvent;

class SimpleSubscriber extends Session.BaseSubscriber {


    SimpleSubscriber(Session session, ChartView view, DataModel network,
                     CoreLayouter layout, boolean doLayout,
                     Session.Callback listener, Runnable onNetworkLaidOut) {
        session.super(view, network, layout, doLayout);
        this.session = session;
        this.listener = listener;
        this.doneListener = onNetworkLaidOut;
    }

    protected void onNext(LayoutEvent networkLaidOutEvent) {
        session.applyLayout(view, networkLaidOutEvent.getData());
    }

    protected void onFinish() {
        int flag = Flags.mode;
        super.onFinish();
        ChartView thisView = view;
        {
            // The refresh is requested after the base onFinish and before the callback and done
            // action run.
            thisView.refresh();
            Runnable returnActionListener = this;
            if (((flag == 0))) {
            if ((result != null)) {
            if (listener != null)
                listener.onResult(result);
            }
            returnActionListener = doneListener;
            // With no done action the method ends here; otherwise the done action runs last.
            if ((returnActionListener == null)) return;
            }
            returnActionListener.run();
        }
    }

    private final Session session;
    private final Session.Callback listener;
    private final Runnable doneListener;
}
