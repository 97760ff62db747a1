package app.graphics;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Mouse listener that scrolls the ChartView
 * while the mouse is being dragged near its border.
 */
public class AutoscrollMouseAdapter extends AbstractGraphComponent {

    /** Set once the MouseEvent constructor taking a button cannot be linked. */
    private static boolean awtEventsBroken = false;

    private Timer scrollTimer;
    private ScrollTimerAction scrollAction;
    
    public static boolean autoscrollEnabled;

    /** Creates a new instance of AutoscrollMouseAdapter */
    public AutoscrollMouseAdapter() {
        setActive(false);
        scrollAction = new ScrollTimerAction();
    }

    Autoscroll getAutoscroll() {
        // The canvas component must implement Autoscroll, or this cast throws ClassCastException.
        return (Autoscroll) view.getCanvasComponent();
    }


    /**
     * Detaches this adapter from its view and stops the scroll timer.
     */
    public void stopAutoscroll() {
        // Clearing scrollAction makes every later startAutoscroll return at once, so the adapter
        // cannot be restarted after this.
        if (view != null) {
            view = null;
            scrollAction = null;
        }
        if (scrollTimer == null) {
            return;
        }
        scrollTimer.stop();
        scrollTimer = null;
    }

    /**
     * Start or stop the automatic scrolling. If both dx and dy
     * are zero, any currently ongoing scrolling is stopped.
     * @param dx The horizontal scroll distance.
     * @param dy The vertical scroll distance.
     */
    public void startAutoscroll(int dx, int dy, MouseEvent source) {
        if (scrollAction == null) {
            return;
        }
        boolean doScroll = (dx != 0) || (dy != 0);
        // These values are updated even while the timer runs, so a running timer takes the new
        // direction on its next tick.
        scrollAction.dx = dx;
        scrollAction.dy = dy;
        scrollAction.lastMouseEvent = source;
        if (doScroll) {
            if (scrollTimer == null) {
                // The first tick comes after 200 ms, then one every 100 ms. Without coalescing,
                // every queued tick is delivered.
                scrollTimer = new Timer(100, scrollAction);
                scrollTimer.setCoalesce(false);
                scrollTimer.setInitialDelay(200);
            }
            // A running timer is left alone, so ongoing drags do not reset the initial delay.
            if (scrollTimer.isRunning()) {
                return;
            } else {
                scrollTimer.restart();
            }
        } else {
            if (scrollTimer == null) {
                return;
            }
            if (!scrollTimer.isRunning()) {
                return;
            } else {
                scrollTimer.stop();
                return;
            }
        }
    }

    /**
     * Stops the automatic scrolling.
     * For the documentation of this interface method, please see
     * {@link java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent) MouseListener.mouseExited}.
     */
    public void mouseExited(MouseEvent evt) {
        startAutoscroll(0, 0, null);
    }


    /**
     * Stops the automatic scrolling.
     * For the documentation of this interface method, please see
     * {@link java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent) MouseListener.mouseClicked}.
     */
    public void mouseClicked(MouseEvent evt) {
        startAutoscroll(0, 0, null);
    }


    /**
     * Stops the automatic scrolling.
     * For the documentation of this interface method, please see
     * {@link java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) MouseListener.mousePressed}.
     * 
     * @see #startAutoscroll
     */
    public void mousePressed(MouseEvent evt) {
        startAutoscroll(0, 0, null);
    }


    /**
     * Stops the automatic scrolling.
     * For the documentation of this interface method, please see
     * {@link java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) MouseListener.mouseReleased}.
     * 
     * @see #startAutoscroll
     */
    public void mouseReleased(MouseEvent evt) {
        startAutoscroll(0, 0, null);
    }



    /**
     * Computes the scrolling direction and starts or stops
     * the automatic scrolling, depending on the location of the mouse.
     * For the documentation of this interface method, please see
     * {@link java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent) MouseMotionListener.mouseDragged}.
     * 
     * @see #startAutoscroll
     */
    public void mouseDragged(MouseEvent evt) {
        int mouseX = evt.getX();
        int mouseY = evt.getY();
        Dimension viewSize = view.getCanvasSize();

        int dx = 0;
        int dy = 0;
        Insets insets = getAutoscroll().getAutoscrollInsets();
        // The offset is negative inside the left or top inset and positive inside the right or
        // bottom one. For example, with a left inset of 20 and mouseX 5, dx is -15. With width
        // 500, a right inset of 20 and mouseX 490, dx is 10.
        if (mouseX < insets.left) {
            dx = mouseX - insets.left;
        } else if (mouseX > (viewSize.width - insets.right)) {
            dx = mouseX - (viewSize.width - insets.right);
        }
        if (mouseY < insets.top) {
            dy = mouseY - insets.top;
        } else if (mouseY > (viewSize.height - insets.bottom)) {
            dy = mouseY - (viewSize.height - insets.bottom);
        }
        startAutoscroll(dx, dy, evt);
    }



    final class ScrollTimerAction implements ActionListener {
        MouseEvent lastMouseEvent;
        int dx, dy;
    
        public void actionPerformed(ActionEvent e) {
            // A tick already queued when stopAutoscroll detached the view does nothing.
            if (view == null) {
                return;
            }
            Point2D ctr = view.getCenter();
            double zoom = view.getZoom();
            // Each tick moves the center by dx/(zoom*3) units. For example, dx 15 at zoom 0.5
            // moves it 10 units.
            view.setCenter(ctr.getX()+((double)dx)/(zoom*3d),
                ctr.getY()+((double)dy)/(zoom*3d));
            view.updateView();

            // A synthetic drag is replayed at the last mouse position so that drag listeners see
            // the scroll as movement.
            if (lastMouseEvent != null) {
                MouseEvent evt = null;
                // If the constructor taking a button cannot be linked, the flag stays set and
                // later ticks go straight to the form without a button.
                if (!awtEventsBroken) {
                    try {
                        evt = new MouseEvent(view.getCanvasComponent(), MouseEvent.MOUSE_DRAGGED, e.getWhen(), 
                            lastMouseEvent.getModifiers(), 
                            lastMouseEvent.getX(), lastMouseEvent.getY(), 
                            lastMouseEvent.getClickCount(), 
                            lastMouseEvent.isPopupTrigger(),
                            lastMouseEvent.getButton());
                    } catch (LinkageError err) {
                        awtEventsBroken = true;
                    }
                }
                if (awtEventsBroken) {
                    // This fallback carries no button and uses 0 as its time.
                    evt = new MouseEvent(view.getCanvasComponent(), MouseEvent.MOUSE_DRAGGED, 0L, 
                        lastMouseEvent.getModifiers(), 
                        lastMouseEvent.getX(), lastMouseEvent.getY(), 
                        lastMouseEvent.getClickCount(), 
                        lastMouseEvent.isPopupTrigger());
                }
                view.getCanvasComponent().dispatchEvent(evt);
            }
        }
    }

}
