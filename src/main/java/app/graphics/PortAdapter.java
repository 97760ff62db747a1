/*
 * Wraps a map of port rendering implementations, keyed by their classes, as a port configuration
 * that can paint ports, test hits and find intersections. The constructor builds a delegate state
 * from the map and records which of three capabilities the map supplies. Each capability method
 * then throws IllegalStateException if its entry is absent. Every call builds a fresh bu from the
 * delegate, bound to the given port, its frame and its selection, so no per-port state is kept
 * between calls. Color and stroke accessors pass straight through to the delegate.
 */
package app.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Map;

public class PortAdapter implements RenderedPort.Boundable, RenderedPort.PortConfiguration, RenderedPort.IntersectionTest {
    private static final String TEMPORARY_KEY = "y.view.PortConfigurationAdapter.TEMPORARY";
    private static final String PORT_KEY = "y.view.PortConfigurationAdapter.PORT";
    /**
     * Set once in the constructor from the map entries. They decide whether contains, intersects
     * and paintItem work or throw.
     */
    private final boolean hasContains;
    private final boolean hasIntersection;
    private final boolean hasPainter;
    private final Config delegate;
    /**
     * Adapter-wide selection flag. A port counts as selected only if this flag is true and the
     * port's own selection is also true.
     */
    private boolean selected;
    private static final Config defaultState;
    
    /**
     * The map goes to createState first, which can add an entry to it. Each capability class is
     * loaded by name the first time any instance needs it and is then cached in a static field, so
     * later instances skip the lookup.
     */
    public PortAdapter(Map map) {
        this.delegate = createState(map);
        if (backgroundClass == null) {
            backgroundClass = loadClass("b.h.bu$a");
        }
        
        this.hasContains = isRegistered(backgroundClass, map);
        if (selectionClass == null) {
            selectionClass = loadClass("b.h.bu$k");
        }
        
        this.hasIntersection = isRegistered(selectionClass, map);
        if (hoverClass == null) {
            hoverClass = loadClass("b.h.bu$j");
        }
        
        this.hasPainter = isRegistered(hoverClass, map);
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no checked
     * exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Hit testing runs on a fresh painter placed at the port's frame.
     */
    public boolean contains(RenderedPort port, double x, double y) {
        if (!this.hasContains) {
            throw new IllegalStateException("No ContainsTest implementation");
        } else {
            bu painter = createPainter(port);
            return painter.contains(x, y);
        }
    }

    public void paintItem(RenderedPort port, Graphics2D graphics) {
        if (!this.hasPainter) {
            throw new IllegalStateException("No Painter implementation.");
        } else {
            bu painter = createPainter(port);
            boolean drawSelected = this.getSelected();
            // The port is drawn selected only when this adapter is selected and RenderedPort.isSelected
            // agrees. This overrides the selection that createPainter set from port.isSelected.
            if (drawSelected) {
                drawSelected = RenderedPort.isSelected(port, graphics);
            }

            painter.setSelected(drawSelected);
            painter.paint(graphics);
        }
    }

    public boolean intersects(RenderedPort port, double x1, double y1, double x2, double y2, Point2D result) {
        if (!this.hasIntersection) {
            throw new IllegalStateException("No IntersectionTest implementation.");
        } else {
            bu painter = createPainter(port);
            return painter.findIntersection(x1, y1, x2, y2, result);
        }
    }

    public Color getPortColor() {
        return this.delegate.getPortColor();
    }

    public void setPortColor(Color color) {
        this.delegate.setPortColor(color);
    }

    public Color getFillColor() {
        return this.delegate.getFillColor();
    }

    public void setFillColor(Color color) {
        this.delegate.setFillColor(color);
    }

    public Color getOutlineColor() {
        return this.delegate.getOutlineColor();
    }

    public void setOutlineColor(Color color) {
        this.delegate.setOutlineColor(color);
    }

    public BasicStrokes getPortConstraint() {
        return this.delegate.getStroke();
    }

    public void setPortConstraint(BasicStrokes stroke) {
        this.delegate.setStroke(stroke);
    }

    /**
     * Stores the port under a property key and takes the frame from it. Selection is the adapter
     * flag AND the port's own flag: if the adapter is selected but the port is not, the result is
     * false.
     */
    private bu createPainter(RenderedPort port) {
        bu painter = new bu(this.delegate);
        painter.setProperty("y.view.PortConfigurationAdapter.PORT", port);
        painter.setFrame(RenderedPort.getFrame(port));
        boolean drawSelected = this.getSelected();
        if (drawSelected) {
            drawSelected = port.isSelected();
        }

        painter.setSelected(drawSelected);
        return painter;
    }

    /**
     * The caller's map is changed in place when it lacks an entry for the temporary class.
     */
    private static Config createState(Map map) {
        bu.PainterRegistry registry = bu.getRegistry();
        if (temporaryClass == null) {
            temporaryClass = loadClass("b.h.bu$s");
        }

        // an empty painter stands in when the map has none
        if (!isRegistered(temporaryClass, map)) {
            map.put(temporaryClass, new bu.s() {
                public void paint(Config state, Graphics2D graphics) {
                }
            });
        }

        // the configuration is registered only while the state is built from it
        registry.register("y.view.PortConfigurationAdapter.TEMPORARY", map);
        bu state = new bu(defaultState);
        // Registration comes before setConfiguration so that the key resolves during this call.
        // The key is unregistered right after, leaving it free for the next createState call.
        state.setConfiguration("y.view.PortConfigurationAdapter.TEMPORARY");
        registry.unregister("y.view.PortConfigurationAdapter.TEMPORARY");
        return state;
    }

    /**
     * True only when the value stored under the class key is an instance of that class. A missing
     * entry, or one of another type, gives false.
     */
    private static boolean isRegistered(Class type, Map map) {
        return type.isInstance(map.get(type));
    }

    /**
     * Filled lazily by the constructor and createState; each is null until first needed.
     */
    static Class backgroundClass;
    static Class selectionClass;
    static Class hoverClass;
    static Class temporaryClass;

    public static int instanceCount = 0;

    static {
        // Runs once when the class is initialized, before any constructor or createState call, so
        // the base state is always ready.
        defaultState = createDefaultState();
    }

    /**
     * Builds a blank base state with zero size, no colors and no labels. The loop checks
     * labelCount afresh on each pass, so it ends once none remain.
     */
    private static Config createDefaultState() {
        bu state = new bu();
        state.setSize(0.0, 0.0);
        state.setPortColor((Color)null);
        state.setFillColor((Color)null);
        state.setOutlineColor((Color)null);

        while(state.labelCount() > 0) {
            state.removeLabel(state.getLabel(0));
        }

        return state;
    }
}
