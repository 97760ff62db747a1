// Stand-in for the host's interface: takes part in what Enter does in the editor.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface EnterHandlerDelegate {
  enum Result {
    Continue, DefaultForceIndent
  }

  Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull Ref<Integer> caretOffset, @NotNull Ref<Integer> caretAdvance,
                         @NotNull DataContext dataContext, EditorActionHandler originalHandler);
}
