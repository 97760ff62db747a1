package graphml.io;

import java.util.HashMap;

/** The creation properties of the element being read, by key. */
public class HitTestMargins extends HashMap<Object, Object> {
}
