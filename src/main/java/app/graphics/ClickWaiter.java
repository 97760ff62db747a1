/*
 * Lets a thread block until the user clicks, either on a graph node or anywhere. A waiting call
 * sets the state and sleeps on this object's monitor. A left release near the matching press wakes
 * it by setting the done state and notifying.
 */
package app.graphics;

import graph.base.PathLocation;

public class ClickWaiter extends AbstractGraphComponent {

    double pressX, pressY;
    PathLocation clickedNode;
    boolean flagged;
    private static final int STATE_PENDING = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Starts as done, so releases are ignored until a wait method sets pending or waiting.
     */
    private int state = STATE_DONE;

    public static boolean enabled;


    public ClickWaiter() {


    }

    public void mousePressedLeft( double x, double y) {
        pressX = x;
        pressY = y;
    }

    // a release closer than 2 units to the press position counts as a click
    private boolean isNearPress(double x, double y) {
        double dx = pressX - x;
        double dy = pressY - y;
        return dx*dx + dy*dy == 0 || Math.sqrt(dx*dx + dy*dy) < 2;
    }

    private synchronized void setDone() {
        try {
            state = STATE_DONE;
            notifyAll();
        }
        catch(Exception e) {
            e.printStackTrace(System.err);
        }
    }

    public synchronized void mouseReleasedLeft(double x, double y)  {

        if( isNearPress(x, y) ){

            switch(state) {
                case STATE_PENDING:
                    // Hit test at the release point; a click on empty space leaves the state
                    // pending, so the waiter keeps waiting.
                    clickedNode = new Handle(chartView, x, y, true, 4).getNode();
                    if( clickedNode != null ) {
                        setDone();
                    }
                    break;
                case STATE_WAITING:
                    setDone();
                    break;
                case STATE_DONE:
                default:
            }
        }
    }


    /**
     * Blocks until a release hits a node and returns that node, which is then non-null. wait
     * releases the monitor so the release handler can run, so the caller must not be the thread
     * that delivers mouse events.
     */
    public synchronized PathLocation waitForClick()  {
        for(state = STATE_PENDING; state != STATE_DONE;) {
            try {
                wait();

            }
            catch( Exception e ) {
                System.out.println("bummer! getClickedNode. "+e);
            }
        }
        return clickedNode;
    }


    public synchronized void waitUntilDone() {
        for( state = STATE_WAITING; state != STATE_DONE;) {
            try{
                wait();
            }
            catch(Exception e)
            {
                e.printStackTrace(System.err);
            }
        }
    }
}
