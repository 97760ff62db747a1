/*
 * Treats a string naming a view as a reference to a top-level function, or failing that a
 * top-level attribute, in a views file. ViewParameters locates that views file and method name
 * from the element. An unresolved name is reported as a weak warning. Renaming rebuilds the string
 * literal through PythonStringUtil with "." as separator. No completion variants are offered.
 */
package com.jetbrains.django.ref;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ArrayUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PsiReferenceEx;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ViewMethodReference extends BaseReference implements PsiReferenceEx {

  public ViewMethodReference(@NotNull PsiElement target) {
    super(target);
  }

  @Override
  public PsiElement resolve() {
    return resolveViewMethod(ViewParameters.fromElement(myElement));
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    if (element instanceof PyFunction || element instanceof PyTargetExpression) {
      // The cheap name comparison runs before resolve; for "app.views.index", index is the name
      // that must match.
      return getUnqualifiedText().equals(((PsiNamedElement)element).getName()) && resolve() == element;
    }
    return false;
  }

  public HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
    return HighlightSeverity.WEAK_WARNING;
  }

  public String getUnresolvedDescription() {
    final ViewParameters viewFullName = ViewParameters.fromElement(myElement);
    // The message uses the full path from ViewParameters, not the element's text.
    return "Can't resolve view method '" + viewFullName.getFullPath() + "'";
  }

  @Nullable
  private static PsiElement resolveViewMethod(ViewParameters viewParameters) {
    final PyFile viewsFile = viewParameters.getViewsFile();
    if (viewsFile != null) {
      final String methodName = viewParameters.getMethodName();
      // A top-level function takes precedence over a top-level attribute of the same name.
      PyFunction function = viewsFile.findTopLevelFunction(methodName);
      if (function != null) {
        return function;
      } else {
        return viewsFile.findTopLevelAttribute(methodName);
      }
    }
    return null;
  }

  private String getUnqualifiedText() {
    String s = getCanonicalText();
    // Keeps only the text after the last dot: "app.views.index" becomes "index", while text
    // without a dot is returned unchanged.
    if (s.contains("."))
      s = s.substring(s.lastIndexOf(".") + 1);
    return s;
  }

  @Override
  public TextRange getRangeInElement() {
    return PythonStringUtil.getTextRange(myElement);
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    if (myElement instanceof PyStringLiteralExpression) {
      // A literal whose string value is null falls back to its raw text, quotes included.
      final String stringValue = ((PyStringLiteralExpression)myElement).getStringValue();
      if (stringValue != null)
        return stringValue;
    }
    return myElement.getText();
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) {
    // Works on the raw text, quotes included, and the new literal is created from that text
    // directly.
    String renamedText = PythonStringUtil.replaceLastSuffix(myElement.getText(), ".", newElementName);
    return myElement.replace(PyElementGenerator.getInstance(myElement.getProject())
      .createStringLiteralAlreadyEscaped(renamedText));
  }
}
