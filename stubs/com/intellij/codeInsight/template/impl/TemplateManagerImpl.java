// Stand-in for the host's class: no editor fills in live templates here, so there is no template state.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.editor.Editor;

public class TemplateManagerImpl {
  public static TemplateState getTemplateState(Editor editor) {
    return null;
  }
}
