package app.graphics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A node's look with its ports. The statics are guards that stay 0 and false. */
public class Config extends Flags {
    public static int variant;
    public static boolean flag;
    public static int guard;
    public static boolean flowFlag;

    final List<NodePort> portList = new ArrayList<>();

    public int portCount() {
        return portList.size();
    }

    public Iterator ports() {
        return portList.iterator();
    }

    public NodePort getPort(int index) {
        return portList.get(index);
    }

    /** Adds the port to this node; it is then located relative to this node's box. */
    public void addPort(NodePort port) {
        port.owner = this;
        portList.add(port);
    }
}
