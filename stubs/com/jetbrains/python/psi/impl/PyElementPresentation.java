// Stand-in for the host's class: how a Python element shows in lists and views: its name.
package com.jetbrains.python.psi.impl;

import com.intellij.navigation.ItemPresentation;
import com.jetbrains.python.psi.PyElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public class PyElementPresentation implements ItemPresentation {
  private final PyElement myElement;

  public PyElementPresentation(@NotNull PyElement element) {
    myElement = element;
  }

  @Override
  @Nullable
  public String getPresentableText() {
    String name = myElement.getName();
    return name != null ? name : "<unnamed>";
  }

  @Override
  @Nullable
  public String getLocationString() {
    return null;
  }

  @Override
  @Nullable
  public Icon getIcon(boolean unused) {
    return null;
  }
}
