// Stand-in for the host's graph API type of this name: written from its callers in this project.
package com.intellij.openapi.graph.view.hierarchy;

import java.util.EventObject;

public class HierarchyEvent extends EventObject {
    public HierarchyEvent(Object source) {
        super(source);
    }
}
