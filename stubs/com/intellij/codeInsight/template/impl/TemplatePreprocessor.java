// Stand-in for the host's interface: changes the editor before a live template is inserted.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface TemplatePreprocessor {
  void preprocessTemplate(Editor editor, PsiFile file, int caretOffset, String textToInsert, String templateText);
}
