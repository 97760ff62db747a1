package app.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A node look whose containment test, intersection test and painter come from a configuration: a
 * map from the capability interfaces of {@link b.h.bu} to their implementations, registered by
 * name. What the configuration lacks falls back to the box.
 */
public class bu extends ShapeConfig implements b.h.bu {
    private static final PainterRegistry REGISTRY = new PainterRegistry();
    private Map configuration = new HashMap();
    private final Map properties = new HashMap();

    /** The configurations by name. */
    public static class PainterRegistry {
        private final Map<String, Map> configurations = new HashMap<>();

        public synchronized void register(String name, Map configuration) {
            configurations.put(name, configuration);
        }

        public synchronized void unregister(String name) {
            configurations.remove(name);
        }

        synchronized Map get(String name) {
            return configurations.get(name);
        }
    }

    public bu() {
    }

    public bu(Config config) {
        super(config);
        if (config instanceof bu) configuration = ((bu) config).configuration;
    }

    public static PainterRegistry getRegistry() {
        return REGISTRY;
    }

    /** Takes a copy of the configuration registered under the name. */
    public void setConfiguration(String name) {
        Map registered = REGISTRY.get(name);
        if (registered == null) throw new IllegalArgumentException("No configuration " + name);
        configuration = new HashMap(registered);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    @Override
    public boolean contains(double x, double y) {
        Object test = configuration.get(a.class);
        return test instanceof a ? ((a) test).contains(this, x, y) : super.contains(x, y);
    }

    @Override
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        Object test = configuration.get(k.class);
        return test instanceof k ? ((k) test).findIntersection(this, x1, y1, x2, y2, result)
                : super.findIntersection(x1, y1, x2, y2, result);
    }

    @Override
    public void paint(Graphics2D g) {
        Object painter = configuration.get(j.class);
        if (painter instanceof j) ((j) painter).paint(this, g);
        else if (configuration.get(s.class) instanceof s) ((s) configuration.get(s.class)).paint(this, g);
        else super.paint(g);
    }
}
