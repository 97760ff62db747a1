/*
 * Drives the view's input tools with synthetic mouse and wheel events on a 400 by 300 ChartView
 * that holds one node framed at 50,50,40,40. Events are handed straight to each tool's handler
 * rather than going through the AWT queue. Timed tools are waited on with waitFor, which sleeps
 * and then flushes the event queue so that timer-driven steps have been applied. The node's frame
 * is what the right-click and click-waiting tests hit.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import graph.base.PathLocation;
import graphlib.base.Node;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.Test;

public class ViewToolsTest {
    private final DataModel model = new DataModel();
    private final Node node = model.createNode();
    private final ChartView view = new ChartView(model);

    public ViewToolsTest() {
        view.setSize(400, 300);
        model.getNodeConfig(node).setFrame(50, 50, 40, 40);
    }

    private MouseEvent mouse(int id, int x, int y, int modifiers, int button) {
        // Click count is 1 and the popup trigger is false. The popup test therefore relies on the
        // mode reacting to button 3 itself, not on isPopupTrigger.
        return new MouseEvent(view.getCanvasComponent(), id, 0, modifiers, x, y, 1, false, button);
    }

    private static void waitFor(long millis) throws Exception {
        // The sleep lets a Swing timer fire. The empty invokeAndWait then waits until every event
        // queued before it has run, timer actions included.
        Thread.sleep(millis);
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    public void areaZoomAnimatesToTheDraggedBox() throws Exception {
        AreaZoomTool tool = new AreaZoomTool();
        view.addViewMode(tool);
        // Dragging from 100,100 to 200,150 gives a 100 by 50 box centred at 150,125. The expected
        // scale of 4 equals the smaller of 400/100 and 300/50.
        tool.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK, 1));
        tool.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 200, 150, InputEvent.BUTTON1_DOWN_MASK, 1));
        // The scale is still 1 right after release because the zoom is animated; the final scale
        // is there only after about 800 ms.
        assertEquals(1, view.getScale(), 1e-9);
        waitFor(800);
        assertEquals(4, view.getScale(), 1e-9);
        assertEquals(new Point2D.Double(150, 125), view.getCenter());
    }

    @Test
    public void wheelZoomKeepsThePointUnderTheMouse() {
        MainWindow window = new MainWindow(view);
        ZoomWheelHandler handler = new ZoomWheelHandler(window);
        MouseWheelEvent up = new MouseWheelEvent(view.getCanvasComponent(), MouseEvent.MOUSE_WHEEL, 0, 0, 100, 60, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1);
        // Without the Overview.AllowZooming client property the wheel leaves the zoom at 1. Once
        // the property is TRUE, one notch up multiplies the zoom by 1.25.
        handler.mouseWheelMoved(up);
        assertEquals(1, view.getZoom(), 1e-9);
        view.putClientProperty("Overview.AllowZooming", Boolean.TRUE);
        handler.mouseWheelMoved(up);
        assertEquals(1.25, view.getZoom(), 1e-9);
        // After the zoom, the view point 100,60 under the mouse still maps to world 100,60.
        assertEquals(100, view.getCanvasComponent().toWorldX(100), 1e-9);
        assertEquals(60, view.getCanvasComponent().toWorldY(60), 1e-9);
    }

    @Test
    public void dragNearTheBorderScrolls() throws Exception {
        AutoscrollMouseAdapter adapter = new AutoscrollMouseAdapter();
        view.addViewMode(adapter);
        // A drag 5 pixels from the left edge, halfway down. After 450 ms the centre's x has moved
        // left by more than 10 from 200, half the 400 width, and its y has not changed.
        adapter.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 5, 150, InputEvent.BUTTON1_DOWN_MASK, 1));
        waitFor(450);
        adapter.mouseReleased(null);
        assertTrue(view.getCenter().getX() < 200 - 10);
        assertEquals(150, view.getCenter().getY(), 1e-9);
    }

    @Test
    public void popupPerHitElement() {
        JPopupMenu[] shown = new JPopupMenu[1];
        // Only getNodePopup and showPopup are overridden, and showPopup records the menu instead
        // of showing it.
        AbstractPopupInputMode mode = new AbstractPopupInputMode() {
            public JPopupMenu getNodePopup(PathLocation hit) {
                JPopupMenu menu = new JPopupMenu();
                menu.add(new JMenuItem("node " + hit));
                return menu;
            }

            protected void showPopup(JPopupMenu menu, double x, double y) {
                shown[0] = menu;
            }
        };
        view.addViewMode(mode);
        // A right press at 300,200 hits nothing, so no popup is shown. A press at 60,60 lies
        // within the node's frame 50..90, so it shows the node's menu and selects the node.
        mode.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 300, 200, InputEvent.BUTTON3_DOWN_MASK, 3));
        assertNull(shown[0]);
        mode.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 60, 60, InputEvent.BUTTON3_DOWN_MASK, 3));
        assertEquals("node n0", ((JMenuItem) shown[0].getComponent(0)).getText());
        assertTrue(model.getNodeConfig(node).isSelected());
    }

    @Test
    public void clickWaiterReturnsTheClickedNode() throws Exception {
        ClickWaiter waiter = new ClickWaiter();
        view.addViewMode(waiter);
        PathLocation[] clicked = new PathLocation[1];
        // waitForClick blocks its caller, so it runs on a separate thread while this thread feeds
        // it presses and releases.
        Thread thread = new Thread(() -> clicked[0] = waiter.waitForClick());
        thread.start();
        Thread.sleep(100);
        // This click misses the node, so the waiter keeps waiting. The later click moves only half
        // a unit between press and release, lands on the node, and ends the wait.
        waiter.mousePressedLeft(10, 10);
        waiter.mouseReleasedLeft(10, 10);
        Thread.sleep(100);
        assertTrue(thread.isAlive());
        waiter.mousePressedLeft(60, 70);
        waiter.mouseReleasedLeft(60.5, 70);
        thread.join(2000);
        assertSame(node, clicked[0]);
    }

    @Test
    public void pathMoverMovesTheViewAlongItsVelocity() {
        view.setCenter(200, 150);
        PathMover mover = new PathMover(view, 210, 150);
        // Velocity 3,4 has length 5 and direction 0.6,0.8. One step moves both the view centre and
        // the mover's position by that direction times sqrt(5).
        mover.setVelocity(3, 4);
        mover.actionPerformed(null);
        assertEquals(200 + 0.6 * Math.sqrt(5), view.getCenter().getX(), 1e-9);
        assertEquals(150 + 0.8 * Math.sqrt(5), view.getCenter().getY(), 1e-9);
        assertEquals(210 + 0.6 * Math.sqrt(5), mover.getPosition().x, 1e-9);
        // Adding the painter registers it with the view, so view.painters holds one entry.
        mover.addPainter();
        assertNotNull(mover.getPainter());
        assertEquals(1, view.painters.size());
    }
}
