// Stand-in for the host's interface: the project view's settings.
package com.intellij.ide.projectView;

public interface ViewSettings {
}
