// Stand-in for the host's class: adds ="" after an inserted attribute name, the caret between the quotes.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;

public class XmlAttributeInsertHandler implements InsertHandler<LookupElement> {
  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
    Editor editor = context.getEditor();
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, "=\"\"");
    editor.getCaretModel().moveToOffset(offset + 2);
  }
}
