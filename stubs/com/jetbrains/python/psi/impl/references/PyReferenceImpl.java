// Stand-in for the host's class: the reference of a Python name. An unqualified name resolves through the
// registered resolve providers, to a parameter or name of the functions around it, to a name defined at the top of its
// file, else to a builtin; a qualified one to the module's name, else to the member of its qualifier's type.
package com.jetbrains.python.psi.impl.references;

import com.jetbrains.python.psi.resolve.ResolveProcessor;

import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.impl.PyKeywordArgumentProvider;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyFunctionType;
import com.jetbrains.python.psi.types.PyModuleType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyReferenceResolveProvider;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.TypeEvalContext;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PyReferenceImpl extends PsiReferenceBase<PyQualifiedExpression> implements PsiPolyVariantReference {
  protected final PyResolveContext myContext;

  public PyReferenceImpl(@NotNull PyQualifiedExpression element, @NotNull PyResolveContext context) {
    super(element);
    myContext = context;
  }

  @NotNull
  protected List<RatedResolveResult> resolveInner() {
    ResolveResultList result = new ResolveResultList();
    String name = myElement.getReferencedName();
    if (name == null) return result;
    if (myElement.isQualified()) {
      // a.b: b in the module or package that a resolves to, else a member of a's type
      PyExpression qualifier = myElement.getQualifier();
      PsiReference qualifierReference = qualifier.getReference();
      PsiElement module = qualifierReference == null ? null : qualifierReference.resolve();
      if (module instanceof PsiDirectory) {
        PsiDirectory directory = (PsiDirectory)module;
        PsiElement submodule = directory.findSubdirectory(name) != null ? directory.findSubdirectory(name) : directory.findFile(name + ".py");
        module = PyUtil.getPackageElement(directory, myElement);
        if (submodule != null) result.poke(submodule, RatedResolveResult.RATE_NORMAL);
      }
      if (module instanceof PyFile) {
        result.poke(new PyModuleType((PyFile)module).resolveMember(name, myElement), RatedResolveResult.RATE_NORMAL);
      }
      else if (!(module instanceof PsiDirectory)) {
        PyType type = myContext.getTypeEvalContext().getType(qualifier);
        List<? extends RatedResolveResult> members = type == null ? null : type.resolveMember(name, myElement, AccessDirection.READ, myContext);
        if (members != null) result.addAll(members);
      }
      return result;
    }
    for (Object provider : Launcher.extensions("Pythonid.pyReferenceResolveProvider")) {
      result.addAll(((PyReferenceResolveProvider)provider).resolveName(myElement, new ArrayList<PsiElement>()));
    }
    // Each enclosing function and then the file add their first match, all at the same rate, so
    // after multiResolve's stable sort the innermost comes first. The host's class follows
    // Python's scopes and control flow instead, giving the definitions that reach the use.
    for (PyFunction function = PsiTreeUtil.getParentOfType(myElement, PyFunction.class); function != null;
         function = PsiTreeUtil.getParentOfType(function, PyFunction.class)) {
      result.poke(PyUtil.followImports(findInFunction(function, name)), RatedResolveResult.RATE_NORMAL);
    }
    PsiFile file = myElement.getContainingFile();
    if (file instanceof NameDefiner) result.poke(PyUtil.followImports(((NameDefiner)file).getElementNamed(name)), RatedResolveResult.RATE_NORMAL);
    if (result.isEmpty()) result.poke(PyBuiltinCache.getInstance(myElement).getByName(name), RatedResolveResult.RATE_NORMAL);
    return result;
  }

  /** The function's parameter of the name, else the first definition of the name in its body (not in nested scopes). */
  @Nullable
  private static PsiElement findInFunction(@NotNull PyFunction function, @NotNull String name) {
    PsiElement parameter = function.getParameterList() == null ? null : function.getParameterList().findParameterByName(name);
    return parameter != null ? parameter : findDefinition(function.getStatementList(), name);
  }

  @Nullable
  private static PsiElement findDefinition(@Nullable PsiElement scope, @NotNull String name) {
    for (PsiElement child = scope == null ? null : scope.getFirstChild(); child != null; child = child.getNextSibling()) {
      boolean definer = child instanceof PyFunction || child instanceof PyClass || child instanceof PyImportElement
                        || child instanceof PyTargetExpression && !((PyTargetExpression)child).isQualified();
      if (definer && name.equals(((PyElement)child).getName())) return child;
      PsiElement found = child instanceof PyFunction || child instanceof PyClass ? null : findDefinition(child, name);
      if (found != null) return found;
    }
    return null;
  }

  /** The results, highest rate first. */
  @Override
  @NotNull
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    List<RatedResolveResult> results = new ArrayList<RatedResolveResult>(resolveInner());
    results.sort((a, b) -> b.getRate() - a.getRate());
    return results.toArray(new ResolveResult[0]);
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 0 ? null : results[0].getElement();
  }

  /** How an unresolved name is shown. */
  @Nullable
  public HighlightSeverity getUnresolvedHighlightSeverity(TypeEvalContext context) {
    // Every unresolved name is an error here, and the context is ignored; the host's class makes
    // an unresolved member of a typed qualifier a warning, and gives null where the qualifier's
    // type is unknown.
    return HighlightSeverity.ERROR;
  }

  @Override
  public TextRange getRangeInElement() {
    ASTNode name = myElement.getNameElement();
    if (name == null) return new TextRange(0, myElement.getTextLength());
    int start = name.getStartOffset() - myElement.getTextRange().getStartOffset();
    return new TextRange(start, start + name.getTextLength());
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    String name = myElement.getReferencedName();
    return name == null ? "" : name;
  }

  /**
   * After a dot: the names of the module, or the completion variants of the qualifier's type. As an argument of a call:
   * the keywords of the function called (its named parameters and what the registered keyword-argument providers add).
   */
  @Override
  @NotNull
  public Object[] getVariants() {
    List<Object> variants = new ArrayList<Object>();
    PyExpression qualifier = myElement.getQualifier();
    if (qualifier != null) {
      PsiReference qualifierReference = qualifier.getReference();
      PsiElement module = qualifierReference == null ? null : qualifierReference.resolve();
      if (module instanceof PsiDirectory) {
        for (PsiDirectory subdirectory : ((PsiDirectory)module).getSubdirectories()) variants.add(subdirectory.getName());
        for (PsiFile file : ((PsiDirectory)module).getFiles()) {
          if (file instanceof PyFile && !file.getName().equals("__init__.py")) variants.add(file.getName().substring(0, file.getName().length() - 3));
        }
        module = PyUtil.getPackageElement((PsiDirectory)module, myElement);
      }
      if (module instanceof PyFile) {
        variants.addAll(new PyModuleType((PyFile)module).getCompletionVariantsAsLookupElements(myElement, new ProcessingContext(), false, false));
      }
      else if (!(module instanceof PsiDirectory)) {
        PyType type = myContext.getTypeEvalContext().getType(qualifier);
        if (type != null) variants.addAll(Arrays.asList(type.getCompletionVariants("", myElement, new ProcessingContext())));
      }
      return variants.toArray();
    }
    PsiElement arguments = myElement.getParent();
    if (arguments instanceof PyArgumentList && arguments.getParent() instanceof PyCallExpression) {
      PyCallExpression call = (PyCallExpression)arguments.getParent();
      PyType calleeType = call.getCallee() == null ? null : myContext.getTypeEvalContext().getType(call.getCallee());
      PyCallable callable = calleeType instanceof PyFunctionType ? ((PyFunctionType)calleeType).getCallable()
                            : calleeType instanceof PyClassType ? ((PyClassType)calleeType).getPyClass().findMethodByName("__init__", true, null) : null;
      if (callable instanceof PyFunction) {
        PyFunction function = (PyFunction)callable;
        for (PyParameter parameter : function.getParameterList().getParameters()) {
          if (parameter instanceof PyNamedParameter && !parameter.isSelf() && !((PyNamedParameter)parameter).isPositionalContainer()
              && !((PyNamedParameter)parameter).isKeywordContainer()) {
            variants.add(parameter.getName() + "=");
          }
        }
        for (Object provider : Launcher.extensions("Pythonid.keywordArgumentProvider")) {
          for (String keyword : ((PyKeywordArgumentProvider)provider).getKeywordArguments(function, call)) variants.add(keyword + "=");
        }
      }
    }
    return variants.toArray();
  }

  /** How well a resolved element fits. */
  public static int getRate(PsiElement target) {
    // Every target gets the normal rate here, so multiResolve's sort keeps the order found; the
    // host's class gives some targets, such as import elements, a lower rate.
    return RatedResolveResult.RATE_NORMAL;
  }

  /** The processor's definitions of the name as results. */
  @NotNull
  protected List<RatedResolveResult> getResultsFromProcessor(@NotNull String referencedName, @NotNull ResolveProcessor processor,
                                                             @Nullable PsiElement realContext, @Nullable PsiElement resolveRoof) {
    List<RatedResolveResult> result = new ArrayList<RatedResolveResult>();
    for (PsiElement element : processor.getElements()) result.add(new RatedResolveResult(getRate(element), element));
    return result;
  }
}
