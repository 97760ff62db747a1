// Stand-in for the host's class: makes Python tree pieces from text.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class PyElementGenerator {
  private final Project myProject;

  private PyElementGenerator(Project project) {
    myProject = project;
  }

  @NotNull
  public static PyElementGenerator getInstance(@NotNull Project project) {
    return new PyElementGenerator(project);
  }

  /** The first element inside the first statement of the text (e.g. the list of "[a]"). */
  @NotNull
  public <T> T createFromText(@NotNull LanguageLevel level, @NotNull Class<T> aClass, @NotNull String text) {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(myProject)
      .createFileFromText("dummy.py", com.jetbrains.python.PythonLanguage.getInstance(), text);
    return aClass.cast(file.getChildren()[0].getChildren()[0]);
  }

  @NotNull
  public ASTNode createNameIdentifier(@NotNull String name) {
    return new LeafPsiElement(PyTokenTypes.IDENTIFIER, name);
  }

  /** A string literal of the text, quoted like the given one. */
  @NotNull
  public PyStringLiteralExpression createStringLiteral(@NotNull PyStringLiteralExpression oldElement, @NotNull String unescaped) {
    String quote = oldElement.getText().contains("\"") ? "\"" : "'";
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(oldElement.getProject())
      .createFileFromText("dummy.py", com.jetbrains.python.PythonLanguage.getInstance(), quote + unescaped + quote);
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, PyStringLiteralExpression.class);
  }
}
