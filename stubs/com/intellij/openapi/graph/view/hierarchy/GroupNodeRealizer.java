// Stand-in for the host's graph API type of this name: written from its callers in this project.
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.view.NodeRealizer;

public interface GroupNodeRealizer extends NodeRealizer {
    void setGroupClosed(boolean groupClosed);

    interface StateChangeListener {
    }
}
