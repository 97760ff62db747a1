package app.layout;

/** Keys of the data providers that give a layout the port constraints and edge groups of edge ends. */
public class PortConstraintKeys {
    public static final Object SOURCE_PORT_KEY = "PortConstraintKeys.SOURCE_PORT";
    public static final Object TARGET_PORT_KEY = "PortConstraintKeys.TARGET_PORT";
    public static final Object SOURCE_GROUP_KEY = "PortConstraintKeys.SOURCE_GROUP";
    public static final Object TARGET_GROUP_KEY = "PortConstraintKeys.TARGET_GROUP";
}
