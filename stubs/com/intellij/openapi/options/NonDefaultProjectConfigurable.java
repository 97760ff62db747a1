// Stand-in for the host's interface: a settings page not shown for the default project.
package com.intellij.openapi.options;

public interface NonDefaultProjectConfigurable {
}
