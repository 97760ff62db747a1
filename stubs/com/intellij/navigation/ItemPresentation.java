// Stand-in for the host's interface: how an item shows in lists and views.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface ItemPresentation {
  @Nullable
  String getPresentableText();

  @Nullable
  String getLocationString();

  @Nullable
  Icon getIcon(boolean unused);
}
