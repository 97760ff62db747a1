// Stand-in for the host's interface: how an item is shown in lists and trees.
package com.intellij.navigation;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public interface ItemPresentation {
  @Nullable
  String getPresentableText();

  @Nullable
  String getLocationString();

  @Nullable
  Icon getIcon(boolean unused);
}
