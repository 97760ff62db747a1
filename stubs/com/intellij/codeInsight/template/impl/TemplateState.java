// Stand-in for the host's class: a live template being filled in.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateEditingAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateState {
  private final List<TemplateEditingAdapter> myListeners = new ArrayList<>();

  public void addTemplateStateListener(TemplateEditingAdapter listener) {
    myListeners.add(listener);
  }
}
