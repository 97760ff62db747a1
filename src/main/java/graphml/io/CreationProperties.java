package graphml.io;

import java.util.HashMap;

/** The creation properties of the element being read, by key. */
public class CreationProperties extends HashMap<Object, Object> {
}
