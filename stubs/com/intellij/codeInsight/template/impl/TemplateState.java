// Stand-in for the host's class: a live template being filled in.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateState {
  private final Template myTemplate = new Template();
  private final List<TemplateEditingAdapter> myListeners = new ArrayList<>();

  public void addTemplateStateListener(TemplateEditingAdapter listener) {
    myListeners.add(listener);
  }

  /** Tells the listeners that the template is finished. */
  void finished() {
    for (TemplateEditingAdapter listener : new ArrayList<>(myListeners)) listener.templateFinished(myTemplate, false);
  }
}
