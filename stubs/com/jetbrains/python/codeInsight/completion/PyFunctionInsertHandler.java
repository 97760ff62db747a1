// Stand-in for the host's class: adds the parentheses after an inserted function name.
package com.jetbrains.python.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.EditorModificationUtil;

public class PyFunctionInsertHandler implements InsertHandler<LookupElement> {
  public static final PyFunctionInsertHandler INSTANCE = new PyFunctionInsertHandler();

  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
    EditorModificationUtil.insertStringAtCaret(context.getEditor(), "()", false, 1);
  }
}
