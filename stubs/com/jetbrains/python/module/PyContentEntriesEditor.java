// Stand-in for the host's class: the module roots editor of a Python module.
package com.jetbrains.python.module;

import com.intellij.facet.impl.ui.FacetErrorPanel;
import com.intellij.openapi.roots.ContentEntry;

import java.util.List;

public class PyContentEntriesEditor {
  private final List<ContentEntry> myEntries;
  private final FacetErrorPanel myWarningPanel = new FacetErrorPanel();

  public PyContentEntriesEditor(List<ContentEntry> entries) {
    myEntries = entries;
  }

  public List<ContentEntry> getContentEntries() {
    return myEntries;
  }

  public FacetErrorPanel getWarningPanel() {
    return myWarningPanel;
  }
}
