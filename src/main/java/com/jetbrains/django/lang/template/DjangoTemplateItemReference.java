/*
 * Links a string literal or member name in Django code to a file or directory, and rewrites that
 * text when the target is renamed. The target's dotted module path is derived from its location
 * under the parent of the project root. The reference range is taken from the part of that path
 * shared with the element's text. isPossibleToCreate runs the same range computation, so callers
 * can avoid building a reference for which getRangeInElement would throw. resolve just returns the
 * stored target.
 */
package com.jetbrains.django.lang.template;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ArrayUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateItemReference extends BaseReference {
  @Nullable
  private final PsiFileSystemItem fileSystemItem;

  public DjangoTemplateItemReference(@NotNull PsiElement element, @Nullable PsiFileSystemItem fileSystemItem) {
    super(element);
    this.fileSystemItem = fileSystemItem;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    final TextRange rangeInElementInner = getRangeInElementInner(myElement, fileSystemItem);
    if (rangeInElementInner == null) {
      throw new IllegalStateException("text range cant be null");
    }
    return rangeInElementInner;
  }

  public static boolean isPossibleToCreate(PsiElement element, @Nullable PsiFileSystemItem fs) {
    // A null element or target is rejected before the range is computed.
    return element != null && fs != null && getRangeInElementInner(element, fs) != null;
  }

  @Nullable
  private static TextRange getRangeInElementInner(@NotNull PsiElement element, PsiFileSystemItem fileSystemItem) {
    if (element instanceof PyStringLiteralExpression) {
      return lastSuffixTextRange(fileSystemItem, element, ((PyStringLiteralExpression)element).getStringValue());
    }
    else if (element instanceof DjangoMemberNameImpl) {
      return TextRange.from(0, element.getText().length());
    }
    else if (PyTokenTypes.STRING_NODES.contains(element.getNode().getElementType())) {
      return lastSuffixTextRange(fileSystemItem, element, element.getText());
    }
    throw new IllegalStateException("Unexpected type for fs reference: " + element.getClass());
  }

  @Nullable
  private static TextRange lastSuffixTextRange(@NotNull PsiFileSystemItem fileSystemItem, @NotNull PsiElement element, String text) {
    String calculatedText = getModuleName(fileSystemItem, element);
    // Empty text yields a range covering the whole element.
    if (text.length() == 0) return TextRange.from(0, element.getTextLength());
    if (fileSystemItem instanceof PyFile) {
      calculatedText = FileUtil.getNameWithoutExtension(calculatedText);
    }
    String intersection = PythonStringUtil.intersect(calculatedText, text);
    if (intersection == null) return null;
    return PythonStringUtil.lastSuffixTextRange(intersection, ".");
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return fileSystemItem;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  @NotNull
  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) {
    // Builds the new path by replacing the last dotted segment of the old path with the new name.
    // For a Python file the extension is first dropped from both, so renaming views.py to pages.py
    // turns app.views into app.pages.
    String oldText = getReferencedPath();

    if (resolve() instanceof PyFile) {
      oldText = PythonStringUtil.removeLastSuffix(oldText, ".");
      newElementName = PythonStringUtil.removeLastSuffix(newElementName, ".");
    }

    final String replacedNewText = PythonStringUtil.replaceLastSuffix(oldText, ".", newElementName);
    String newFullText = replacedNewText;
    // When the element text is not exactly the full path, the first dotted segment is dropped from
    // both old and new paths, so text that omits the leading segment still contains the string
    // being replaced.
    if (!myElement.getText().equals(oldText)) {
      oldText = PythonStringUtil.removeFirstPrefix(oldText, ".");
      newFullText = PythonStringUtil.removeFirstPrefix(newFullText, ".");
    }
    // String.replace substitutes every occurrence of the old path. The element is then swapped for
    // a freshly generated member element.
    final String replacedText = myElement.getText().replace(oldText, newFullText);

    return myElement.replace(createMemberElement(replacedText));
  }

  private PsiElement createMemberElement(String text) {
    return DjangoTemplateElementGenerator.createMember(text, myElement.getProject());
  }

  private String getReferencedPath() {
    return getModuleName(fileSystemItem, myElement);
  }

  private static String getModuleName(PsiFileSystemItem fileSystemItem, PsiElement element) {
    String calculatedText = "";
    // Stays empty when there is no project root, the root has no parent, or the target has no
    // virtual file.
    PsiDirectory root = DjangoUtil.getProjectRoot(element);
    if (root != null) {
      PsiDirectory djangoProjectRoot = root.getParent();
      VirtualFile file = fileSystemItem.getVirtualFile();
      if (file != null && djangoProjectRoot != null) {
        // Strips the parent directory's path once, then the leading slash, and turns the remaining
        // slashes into dots: /proj/app/views.py becomes app.views.py.
        calculatedText = file.getPath().replaceFirst(Pattern.quote(djangoProjectRoot.getVirtualFile().getPath()), "");
        if (calculatedText.length() != 0) {
          calculatedText = calculatedText.substring(1);
        }
        else {
          calculatedText = "";
        }

        calculatedText = calculatedText.replace("/", ".");
      }
    }
    return calculatedText;
  }
}
