// Stand-in for the host's interface: may run while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}
