// Stand-in for the host's class: makes Python tree pieces from text.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonLanguage;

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

  @NotNull
  public ASTNode createNameIdentifier(@NotNull String name) {
    return new LeafPsiElement(PyTokenTypes.IDENTIFIER, name);
  }

  /** A string literal of the text, quoted like the given one. */
  @NotNull
  public PyStringLiteralExpression createStringLiteral(@NotNull PyStringLiteralExpression oldElement, @NotNull String unescaped) {
    String quote = oldElement.getText().contains("\"") ? "\"" : "'";
    return createStringLiteralAlreadyEscaped(quote + unescaped + quote);
  }

  /** The first element of the class in the text parsed as a Python file. */
  public <T extends PsiElement> T createFromText(LanguageLevel languageLevel, Class<T> aClass, String text) {
    PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("dummy.py", PythonLanguage.getInstance(), text);
    return PsiTreeUtil.findChildOfType(file, aClass);
  }

  public PyExpression createExpressionFromText(String text) {
    return createFromText(LanguageLevel.getDefault(), PyExpression.class, text);
  }

  /** A string literal of the text, which already has its quotes and escapes. */
  public PyStringLiteralExpression createStringLiteralAlreadyEscaped(String text) {
    return createFromText(LanguageLevel.getDefault(), PyStringLiteralExpression.class, text);
  }
}
