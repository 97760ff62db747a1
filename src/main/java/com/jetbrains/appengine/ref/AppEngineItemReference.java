/*
 * Resolves one dot-separated segment of a handler string literal, such as "app.views.MainHandler",
 * to a directory, file or class. The first segment is searched from the containing file upward to
 * the project base directory. Each later segment is resolved as a child of whatever the previous
 * segment in the shared reference set resolves to. Renaming rewrites only this segment's range,
 * while binding rewrites the whole literal with a qualified class name. Completion offers
 * qualified names of project subclasses of webapp2.RequestHandler that extend the segments typed
 * so far; the range field is the only state that changes, after a rename.
 */
package com.jetbrains.appengine.ref;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.CachingReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;
import com.jetbrains.python.psi.search.PyClassInheritorsSearch;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppEngineItemReference implements PsiReference {

  /**
   * The text of this one segment, used both as the name to resolve and as the canonical text.
   */
  private final String text;
  private final PyStringLiteralExpression literal;
  /**
   * Shared by all segments of the literal; its item list is read by position, so this segment sits
   * at index.
   */
  private final AppEngineLazyHandlerReferenceSet referenceSet;
  private final int index;
  /**
   * Offsets of this segment inside the literal; it is not final because a rename changes the
   * segment's length.
   */
  private TextRange range;

  public AppEngineItemReference(PyStringLiteralExpression literal,
                                String text,
                                TextRange range,
                                AppEngineLazyHandlerReferenceSet referenceSet, int index) {
    this.literal = literal;
    this.text = text;
    this.range = range;
    this.referenceSet = referenceSet;
    this.index = index;
  }

  @Override
  public PsiElement getElement() {
    return literal;
  }

  @Override
  public TextRange getRangeInElement() {
    return range;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    // The first segment is looked up from the containing file up to the project base directory
    if (index == 0) {
      return resolveInParents(literal, text);
    }
    // Index is at least 1 here, so the previous segment is the target, and resolution chains left
    // to right through each earlier segment.
    final int targetIdx = index - 1 >= 0 ? index - 1 : index;
    if (targetIdx < referenceSet.getItemReferences().size()) {
      PsiElement target = referenceSet.getItemReferences().get(targetIdx).resolve();
      if (target != null) {
        // A null from the previous segment stops the chain, so every segment after an unresolved
        // one also resolves to null.
        return ResolveImportUtil.resolveChild(target, text, null, false, false);
      }
    }
    return null;
  }

  /**
   * The candidates are tried nearest first, and the first acceptable child wins. For text "views"
   * in /proj/app/handlers/main.py with base /proj, the order is main.py, /proj/app/handlers,
   * /proj/app, /proj.
   */
  private static PsiElement resolveInParents(PyStringLiteralExpression literal, final String text) {
    final List<PsiElement> parents = new ArrayList<>();
    final PsiFile containingFile = literal.getContainingFile();
    if (containingFile == null) return null;
    parents.add(containingFile);
    PsiDirectory parent = containingFile.getParent();
    while (parent != null) {
      if (!parent.getVirtualFile().getPath().equals(literal.getProject().getBasePath()))
        parents.add(parent);
      else
        break;

      parent = parent.getParent();
    }
    // When the walk stopped at the project base directory, that directory is added here so it is
    // searched last; a walk that never met it ends at null, which is not added.
    if (parent != null) parents.add(parent);

    for (final PsiElement element : parents) {
      PsiElement el = ResolveImportUtil.resolveChild(element, text, null, false, false);
      if (el != null && isAcceptableTarget(el))
        return el;
    }
    return null;
  }

  /**
   * A function or variable matching the segment name is rejected, so the next, farther parent is
   * tried instead.
   */
  private static boolean isAcceptableTarget(PsiElement el) {
    return el instanceof PsiDirectory || el instanceof PsiFile || el instanceof PyClass;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return text;
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    final ElementManipulator<PsiElement> manipulator = CachingReference.getManipulator(getElement());
    // Renaming a target file to "views.py" writes "views" into the literal, because module paths
    // carry no extension.
    newElementName = FileUtil.getNameWithoutExtension(newElementName);
    manipulator.handleContentChange(literal, range, newElementName);
    // Only the end moves: a range of (4, 9) renamed to "handlers" becomes (4, 12), keeping later
    // lookups on this reference aligned with the new text.
    range = new TextRange(getRangeInElement().getStartOffset(), getRangeInElement().getStartOffset() + newElementName.length());

    return literal;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    if (element.equals(literal)) return element;
    if (element instanceof PyClass) {
      final PyClass pyClass = (PyClass) element;
      // The class's import path plus its own name replace the literal's whole content, not just
      // this segment.
      QualifiedName fullName = QualifiedNameFinder.findCanonicalImportPath(pyClass, element);
      if (fullName != null) {
        QualifiedName result = fullName.append(pyClass.getName());
        return ElementManipulators.getManipulator(literal).handleContentChange(literal, result.toString());
      }
    }
    else {
      // For any other element, such as a moved file, the first contained RequestHandler subclass
      // whose simple name equals the set's class name supplies the new qualified name; null is
      // returned when none matches.
      final PyClass requestHandler = PyClassNameIndex.findClass("webapp2.RequestHandler", getElement().getProject());
      if (requestHandler == null) return null;
      for (PyClass pyClass : PsiTreeUtil.findChildrenOfType(element, PyClass.class)) {
        if (pyClass.getAncestorClasses(null).contains(requestHandler)) {
          final String qualifiedName = pyClass.getQualifiedName();
          final String name = pyClass.getName();
          final String className = referenceSet.getClassName();
          if (name != null && qualifiedName != null && name.equals(className))
            return ElementManipulators.getManipulator(literal).handleContentChange(literal, qualifiedName);
        }
      }
    }
    return null;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // A cheap name check before the costlier resolve. A match by name is accepted for the segment
    // text, for "views.py" when the segment is "views", or for "__init__.py", since a package can
    // resolve through that file. A named element without a name is rejected.
    if (element instanceof PsiNamedElement) {
      final String name = ((PsiNamedElement) element).getName();
      if (!(name != null && (name.equals(text) || name.equals("__init__.py") || name.equals(text + ".py")))) return false;
    }
    return element == resolve();
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    final List<LookupElement> result = new ArrayList<>();
    // The dotted path made from the segments before this one.
    final String currentPath = StringUtil.join(referenceSet.getItemReferences().subList(0, index), new Function<AppEngineItemReference, String>() {
      @Override
      public String fun(AppEngineItemReference ref) {
        return ref.getCanonicalText();
      }
    }, ".");
    final PyClass requestHandler = PyClassNameIndex.findClass("webapp2.RequestHandler", getElement().getProject());
    if (requestHandler != null) {
      PyClassInheritorsSearch.search(requestHandler, false).forEach(new Processor<PyClass>() {
        @Override
        public boolean process(PyClass pyClass) {
          // Classes outside the project scope, such as library subclasses, are not offered.
          if (PsiSearchScopeUtil.isInScope(GlobalSearchScope.projectScope(pyClass.getProject()), pyClass)) {
            final String qualifiedName = pyClass.getQualifiedName();
            if (qualifiedName != null) {
              // At the first segment, full qualified names are offered.
              if (currentPath.isEmpty()) {
                result.add(LookupElementBuilder.create(qualifiedName));
              }
              else {
                // The trailing dot keeps "app.viewsx.A" out when the path is "app.views".
                // "app.views.MainHandler" yields the remainder "MainHandler".
                if (qualifiedName.startsWith(currentPath + ".")) {
                  final String s = qualifiedName.substring(currentPath.length() + 1, qualifiedName.length());
                  result.add(LookupElementBuilder.create(s));
                }
              }
            }
          }
          // Returning true keeps the search going over every inheritor.
          return true;
        }
      });
    }
    return result.toArray();
  }
}
