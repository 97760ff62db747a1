// Stand-in for the host's interface: an item that can be gone to, with a name.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
  String getName();
}
