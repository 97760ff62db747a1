// Stand-in for the host's class: the reference of a Python name. An unqualified name resolves through the
// registered resolve providers, then to a name defined at the top of its file; the stand-in's semantic model
// resolves nothing else.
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
import com.jetbrains.python.psi.NameDefiner;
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
      // a.b: b in the module or package that a resolves to
      PsiReference qualifier = myElement.getQualifier() == null ? null : myElement.getQualifier().getReference();
      PsiElement module = qualifier == null ? null : qualifier.resolve();
      if (module instanceof PsiDirectory) {
        PsiDirectory directory = (PsiDirectory)module;
        PsiElement submodule = directory.findSubdirectory(name) != null ? directory.findSubdirectory(name) : directory.findFile(name + ".py");
        module = PyUtil.getPackageElement(directory, myElement);
        if (submodule != null) result.poke(submodule, RatedResolveResult.RATE_NORMAL);
      }
      if (module instanceof PyFile) result.poke(PyUtil.followImports(((PyFile)module).getElementNamed(name)), RatedResolveResult.RATE_NORMAL);
      return result;
    }
    for (Object provider : Launcher.extensions("Pythonid.pyReferenceResolveProvider")) {
      result.addAll(((PyReferenceResolveProvider)provider).resolveName(myElement, new ArrayList<PsiElement>()));
    }
    PsiFile file = myElement.getContainingFile();
    if (file instanceof NameDefiner) result.poke(PyUtil.followImports(((NameDefiner)file).getElementNamed(name)), RatedResolveResult.RATE_NORMAL);
    return result;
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

  @Override
  @NotNull
  public Object[] getVariants() {
    return new Object[0];
  }


  /** How well a resolved element fits. */
  public static int getRate(PsiElement target) {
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
