/*
 * Static, stateless helpers used by the Django support to read IntelliJ PSI trees. They find files
 * and folders by dotted names or slash paths, and recognise Python code shapes in settings and URL
 * modules: list items assigned to matching names, list arguments of qualified calls, and
 * url/include/patterns call chains. They also map a template element onto the base or
 * template-data language tree at the same offset, and scan backward for an enclosing Django block
 * tag. The methods do not call each other except for the recursive URL climbs.
 */
package com.jetbrains.django.util;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyAugAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoPsiUtil {

  /**
   * Has no body and is private, so the class is never instantiated.
   */
  private DjangoPsiUtil() {
  }

  /**
   * When the element sits in a file, the result is that file's original, so a non-physical copy
   * maps back to the file it was made from; with no containing file it falls back to the original
   * element's file.
   */
  public static PsiFile getFile(@NotNull PsiElement psiElement) {
    PsiFile psiFile = psiElement.getContainingFile();
    if (psiFile == null) {
      return psiElement.getOriginalElement().getContainingFile();
    }
    return psiFile.getOriginalFile();
  }

  @Nullable
  public static PsiFile findFileInRoots(@NotNull String name, @NotNull PsiElement anchor) {
    // The dotted name is split into components, e.g. "app.settings" gives "app" then "settings",
    // and resolved from the anchor's context.
    QualifiedName qName = QualifiedName.fromDottedString(name);

    final QualifiedNameResolverImpl resolver = new QualifiedNameResolverImpl(qName);
    final PsiFile found = resolver.fromElement(anchor).firstResultOfType(PsiFile.class);
    // A package match comes back as its __init__.py; that result is dropped unless the name itself
    // ends in "__init__", so only plain module files are returned.
    if (found != null && "__init__.py".equals(found.getName()) && !"__init__".equals(qName.getLastComponent())) {
      return null;
    }
    return found;
  }

  @Nullable
  public static PsiFile findChild(PsiDirectory dir, String path) {
    // Every component but the last names a subdirectory; the last names the file, e.g.
    // "templates/app/base.html" descends templates and app, then looks up base.html. A missing
    // directory along the way returns null, and with no components the loop never runs and null is
    // returned.
    List<String> components = StringUtil.split(path, "/");
    for (int i = 0; i < components.size(); i++) {
      if (dir == null) {
        return null;
      }
      if (i < components.size()-1) {
        dir = dir.findSubdirectory(components.get(i));
      }
      else {
        return dir.findFile(components.get(i));
      }
    }
    return null;
  }

  @Nullable
  public static PsiDirectory findFolder(PsiDirectory dir, String path) {
    // Every component is treated as a subdirectory. The null check runs before each step, so a
    // missing last component still yields null through the final return, and a path with no
    // components returns dir unchanged.
    List<String> components = StringUtil.split(path, "/");
    for(int i = 0; i < components.size(); i++) {
      if (dir == null) {
        return null;
      }
      if (i < components.size()) {
        dir = dir.findSubdirectory(components.get(i));
      }
    }
    return dir;
  }

  public static boolean isElementOfListAssignedTo(PsiElement element, String regex) {
    // The nearest of the three ancestor kinds wins, so an element whose closest such ancestor is a
    // call, such as an argument, falls through to false.
    PyElement assignment = PsiTreeUtil.getParentOfType(element, PyAssignmentStatement.class, PyCallExpression.class, PyAugAssignmentStatement.class);
    // either 'array = ["foo", "bar"]" or 'array += ["foo"]"
    if (assignment instanceof PyAssignmentStatement) {
      final PyExpression leftExpression = ((PyAssignmentStatement)assignment).getLeftHandSideExpression();
      // A tuple or other non-target left side fails, and String.matches needs the whole name to
      // match the regex.
      if (!(leftExpression instanceof PyTargetExpression) || leftExpression.getName() == null || !leftExpression.getName().matches(regex)) {
        return false;
      }
      final PyExpression value = ((PyAssignmentStatement)assignment).getAssignedValue();
      // The sequence has to lie strictly between the element and this assignment. For example,
      // with regex "INSTALLED_APPS", the string "a" in INSTALLED_APPS = ["a", "b"] gives true.
      if (PsiTreeUtil.isAncestor(value, element, true) && PsiTreeUtil.getParentOfType(element, PySequenceExpression.class, true, PyAssignmentStatement.class) != null) {
        return true;
      }
    }
    else if (assignment instanceof PyAugAssignmentStatement) {
      final PyExpression target = ((PyAugAssignmentStatement)assignment).getTarget();
      // Unlike the plain assignment branch, the augmented target is checked through its referenced
      // name.
      if (!(target instanceof PyReferenceExpression) || !((PyReferenceExpression)target).getReferencedName().matches(regex)) {
        return false;
      }
      final PyExpression value = ((PyAugAssignmentStatement)assignment).getValue();
      if (PsiTreeUtil.isAncestor(value, element, true) && PsiTreeUtil.getParentOfType(element, PySequenceExpression.class, true, PyAugAssignmentStatement.class) != null) {
        return true;
      }
    }
    return false;
  }

  public static boolean isElementOfListArgumentToCall(PsiElement element, String functionName, String methodName) {
    ASTNode elementNode = element.getNode();
    if (elementNode == null) {
      return false;
    }
    // The element's parent must be a list literal or parenthesised expression, optionally through
    // one tuple node, as in ("a", "b").
    elementNode = elementNode.getTreeParent();
    if (elementNode != null && elementNode.getElementType() == PyElementTypes.TUPLE_EXPRESSION) {
      elementNode = elementNode.getTreeParent();
    }
    if (elementNode == null || (elementNode.getElementType() != PyElementTypes.PARENTHESIZED_EXPRESSION &&
                                       elementNode.getElementType() != PyElementTypes.LIST_LITERAL_EXPRESSION)) {
      return false;
    }
    else {
      // The nearest enclosing call must have the form functionName.methodName(...), e.g.
      // foo.bar([x]) with "foo" and "bar". A qualifier with no name fails the final equals check.
      PyCallExpression callExpression = PsiTreeUtil.getParentOfType(element, PyCallExpression.class);
      if (callExpression == null ||
              !(callExpression.getCallee() instanceof PyQualifiedExpression)) {
        return false;
      }
      final PyQualifiedExpression calleeExpression = (PyQualifiedExpression)callExpression.getCallee();
      if (calleeExpression == null ||
              calleeExpression.getQualifier() == null ||
              !methodName.equals(calleeExpression.getReferencedName())) {
        return false;
      }
      return functionName.equals(calleeExpression.getQualifier().getName());
    }
  }

  public static boolean isAssignedTo(ASTNode node, String regex) {
    // Only a node whose direct parent is an assignment or augmented assignment qualifies.
    ASTNode parent = node.getTreeParent();
    if (parent == null ||
        (parent.getElementType() != PyElementTypes.ASSIGNMENT_STATEMENT && parent.getElementType() != PyElementTypes.AUG_ASSIGNMENT_STATEMENT)) {
      return false;
    }
    // The statement's first child must be a target or reference expression, and the text of that
    // expression's first child is matched as a whole against the regex, e.g. "DEBUG" in DEBUG =
    // True.
    ASTNode leftNode = parent.getFirstChildNode();
    if (leftNode.getElementType() != PyElementTypes.TARGET_EXPRESSION && !PythonDialectsTokenSetProvider.INSTANCE.getReferenceExpressionTokens().contains(leftNode.getElementType())) {
      return false;
    }
    ASTNode leftChildNode = leftNode.getFirstChildNode();
    return leftChildNode.getText().matches(regex);
  }

  public static boolean isSettingsPy(PsiElement psiElement) {
    // A Python file counts as a settings module if any top-level name is one of the three keys
    // below; any other file gives false.
    if (!(psiElement.getContainingFile() instanceof PyFile)) return false;
    PyFile pyFile = (PyFile)psiElement.getContainingFile();
    List<PyTargetExpression> targetExpressions = pyFile.getTopLevelAttributes();
    for (PyTargetExpression expression : targetExpressions) {
      if ("INSTALLED_APPS".equals(expression.getName())) {
        return true;
      }
      if ("TEMPLATE_DIRS".equals(expression.getName())) {
        return true;
      }
      if ("DATABASES".equals(expression.getName())) {
        return true;
      }
    }
    return false;
  }

  public static PsiElementPattern.Capture<PsiElement> valueInsideDictPattern(final String valuePattern, final String qName) {
    // Matches a leaf inside a string literal whose parent key/value pair has a string key
    // containing valuePattern. That pair must lie anywhere inside an assignment whose target text
    // equals qName. The leaf must follow the colon, skipping whitespace, so only the value
    // position matches, not the key.
    return PlatformPatterns.psiElement().withParent(
      PlatformPatterns.psiElement(PyStringLiteralExpression.class).withParent(
        PlatformPatterns.psiElement(PyKeyValueExpression.class).withFirstChild(
          PlatformPatterns.psiElement(PyStringLiteralExpression.class).withText(StandardPatterns.string().contains(valuePattern))
        )
      )
    ).inside(
      PlatformPatterns.psiElement(PyAssignmentStatement.class).
        withFirstChild(PlatformPatterns.psiElement(PyTargetExpression.class).withText(qName))
    ).afterLeafSkipping(PlatformPatterns.psiElement(PsiWhiteSpace.class), PlatformPatterns.psiElement(PyTokenTypes.COLON));
  }

  public static boolean isTemplateResponseClass(PyClass cls) {
    // Only the class hierarchy is checked, by qualified name, with no type evaluation context.
    return cls.isSubclass("django.views.generic.base.TemplateResponseMixin", null);
  }

  public static boolean isWhitespace(IElementType type) {
    return type == TokenType.WHITE_SPACE;
  }

  @Nullable
  public static PyCallExpression getUrlCall(PsiElement expr, final @Nullable TypeEvalContext context) {
    PyCallExpression call = PsiTreeUtil.getParentOfType(expr, PyCallExpression.class);
    if (call == null){
      return null;
    }
    // With a context, the name-resolver shortcut check is used; without one, the callee is
    // compared by its qualified name.
    if (context != null ? NameResolverTools.isCalleeShortCut(call, DjangoFQNamesProvider.URL_FUNCTION) : call.isCallee(DjangoFQNamesProvider.URL_FUNCTION)) {
      return call;
    }
    else if (call.isCalleeText("include")) {
      // PsiTreeUtil.getParentOfType is strict, so recursing from the include call finds the next
      // enclosing call. For example, in url(r'^x/', include('app.urls')), the string yields the
      // url call.
      return getUrlCall(call, context);
    }
    return null;
  }

  @Nullable
  public static PyCallExpression getIncludeCall(PsiElement expr) {
    final PyCallExpression call = PsiTreeUtil.getParentOfType(expr, PyCallExpression.class);
    if (call == null || !isIncludeCall(call)) {
      return null;
    }
    return call;
  }

  public static boolean isIncludeCall(PyCallExpression call) {
    // Both the callee text and the resolved function's qualified name must match, so an include
    // imported under another name is not recognised.
    if (call.isCalleeText("include")) {
      PyCallable callee = call.resolveCalleeFunction(PyResolveContext.noImplicits());
      if (callee != null &&
          "django.conf.urls.include".equals(callee.getQualifiedName())) {

        return true;
      }
    }
    return false;
  }

  @Nullable
  public static PyCallExpression getPatternCall(PsiElement expr) {
    PyCallExpression call = PsiTreeUtil.getParentOfType(expr, PyCallExpression.class);
    if (call == null) {
      return null;
    }
    // Climbs through url and include calls until a patterns call is found. For example, in
    // patterns('', url(r'^$', include('x'))), the string 'x' goes include, then url, then
    // patterns. Any other enclosing call stops the climb with null.
    if (isPatternsCall(call)) {
      return call;
    }
    if (call.isCallee(DjangoFQNamesProvider.URL_FUNCTION) || call.isCalleeText("include")) {
      return getPatternCall(call);
    }
    return null;
  }

  public static boolean isPatternsCall(final @NotNull PyCallExpression call) {
    return call.isCallee(DjangoFQNamesProvider.URL_PATTERNS_FUNCTION);
  }

  @Nullable
  public static PyTupleExpression getTuple(PsiElement expr) {
    PyTupleExpression tuple = PsiTreeUtil.getParentOfType(expr, PyTupleExpression.class);
    if (tuple != null) {
      return tuple;
    }
    return null;
  }

  @Nullable
  public static PsiElement findContainingElementInBaseLanguage(PsiElement psiElement) {
    // Only template files have a base/data language split; other files give null. The element's
    // start offset is looked up in the base language tree.
    if (psiElement.getContainingFile().getViewProvider() instanceof DjangoTemplateFileViewProvider) {
      DjangoTemplateFileViewProvider viewProvider = (DjangoTemplateFileViewProvider)psiElement.getContainingFile().getViewProvider();
      PsiFile psi = viewProvider.getPsi(viewProvider.getBaseLanguage());
      if (psi != null) {
        return viewProvider.findElementAt(psiElement.getTextRange().getStartOffset(), viewProvider.getBaseLanguage());
      }
    }
    return null;
  }

  @Nullable
  public static PsiElement findContainingElementInTemplateDataLanguage(PsiElement psiElement) {
    if (psiElement.getContainingFile().getViewProvider() instanceof DjangoTemplateFileViewProvider) {
      DjangoTemplateFileViewProvider viewProvider = (DjangoTemplateFileViewProvider)psiElement.getContainingFile().getViewProvider();
      // Same lookup as the base-language variant, but in the template data language tree, such as
      // the markup around the tags.
      PsiFile psi = viewProvider.getPsi(viewProvider.getTemplateDataLanguage());
      if (psi != null) {
        return viewProvider.findElementAt(psiElement.getTextRange().getStartOffset(), viewProvider.getTemplateDataLanguage());
      }
    }
    return null;
  }


  public static DjangoBlockTag findOpeningBlock(PsiElement prev) {
    while (prev != null) {
      // A position inside a tag is replaced by that enclosing tag, so the scan moves from tag to
      // tag at the outer level.
      final PsiElement parent = PsiTreeUtil.getParentOfType(prev, DjangoTagElementImpl.class);
      final PsiElement positionInOuterBlock = parent == null ? prev : parent;

      if (positionInOuterBlock instanceof DjangoTagElementImpl) {
        // The first tag found while scanning backward that holds a block tag child is returned.
        // Null comes back once the sibling chain runs out.
        DjangoBlockTag djangoTag = PsiTreeUtil.getChildOfType(positionInOuterBlock, DjangoBlockTag.class);
        if (djangoTag != null) {
          return djangoTag;
        }
      }
      prev = positionInOuterBlock.getPrevSibling();
    }
    return null;
  }

  @Nullable
  public static PsiElement prevFromTag(PsiElement expr) {
    // Returns the sibling just before the enclosing tag, a start point outside the current tag for
    // a backward scan such as findOpeningBlock.
    DjangoTagElementImpl tag = PsiTreeUtil.getParentOfType(expr, DjangoTagElementImpl.class);
    if (tag != null) {
      return tag.getPrevSibling();
    }
    return null;
  }

}
