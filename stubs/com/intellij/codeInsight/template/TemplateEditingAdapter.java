// Stand-in for the host's class: listens to a live template being filled in.
package com.intellij.codeInsight.template;

public class TemplateEditingAdapter {
  public void templateFinished(Template template, boolean brokenOff) {
  }

  public void templateCancelled(Template template) {
  }
}
