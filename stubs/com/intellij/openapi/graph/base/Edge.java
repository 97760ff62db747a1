// Stand-in for the host's graph API type of this name: written from its callers in this project.
package com.intellij.openapi.graph.base;

public interface Edge {
}
