/*
 * Acts once when its popup hides. It unregisters itself from the popup, then removes the owning
 * ChartView's eventRecorder from the canvas component as a mouse-motion listener, a mouse
 * listener, both or neither, according to the two flags given at construction.
 */
package app.graphics;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {


    PopupCloseListener(ChartView component, JPopupMenu popup,
                       boolean recordMouseMotion, boolean recordMouseClicks) {
        owner = component;
        this.popup = popup;
        this.recordMotion = recordMouseMotion;
        this.recordMouse = recordMouseClicks;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        int flag = Flags.mode;
        // Because the listener detaches itself, a later hide of the same popup triggers nothing
        // more.
        popup.removePopupMenuListener(this);
        boolean remove = recordMotion;
        if (((flag == 0))) {
            if (remove) {
                owner.canvasComponent.removeMouseMotionListener(owner.eventRecorder);
            }
            // The click flag is read on its own, separately from the motion flag.
            remove = recordMouse;
        }
        if (remove) {
            owner.canvasComponent.removeMouseListener(owner.eventRecorder);
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    private final ChartView owner;
    private final JPopupMenu popup;
    private final boolean recordMotion;
    private final boolean recordMouse;
}
