/*
 * Resolves names used in web2py template expressions and supplies their completion variants, ahead
 * of ordinary Python resolution. Resolution first looks for a same-named expression inside any
 * "for" tag of the template. If none is found, it looks through the module's model files, the
 * included templates and the keyword arguments of dict(...) calls returned by the template's
 * controller function. multiResolve keeps the inherited Python results only when none of these
 * web2py lookups finds anything. Completion merges the inherited variants with the names visible
 * in model files and the controller's dict keywords.
 */
package com.jetbrains.web2py.templates.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.HashSet;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyReturnStatement;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.CompletionVariantsProcessor;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.PyResolveUtil;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.resolve.ResolveProcessor;
import com.jetbrains.web2py.annotator.Web2PyControllerLineMarkerProvider;
import com.jetbrains.web2py.templates.Web2PyTemplateUtils;
import com.jetbrains.web2py.templates.psi.Web2PyFile;
import com.jetbrains.web2py.templates.psi.Web2PyReferenceExpression;
import com.jetbrains.web2py.templates.psi.Web2PyTag;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class Web2PyExprReference extends PyReferenceImpl {

  public Web2PyExprReference(PyQualifiedExpression element, PyResolveContext context) {
    super(element, context);
  }


  @Override
  public PsiElement resolve() {
    // Yields a target only when resolution is unambiguous; zero or several results give null.
    final ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }


  @Override
  @NotNull
  public ResolveResult[] multiResolve(boolean b) {
    // The standard Python resolution is computed first but serves only as a fallback below.
    final ResolveResult[] resolveResults = super.multiResolve(b);
    final List<ResolveResult> list = Lists.newArrayList();
    resolveWeb2PyReference(list);
    // Any web2py-specific hit replaces the Python results entirely rather than being merged with
    // them.
    if (list.isEmpty())
      Collections.addAll(list, resolveResults);

    return list.toArray(new ResolveResult[list.size()]);
  }

  /**
   * Appends web2py targets to result in priority order: a "for" tag match ends the search,
   * otherwise model, include and controller matches all accumulate.
   */
  public void resolveWeb2PyReference(@NotNull List<ResolveResult> result) {
    final Web2PyTag tag = PsiTreeUtil.getParentOfType(myElement, Web2PyTag.class);
    if (tag != null) {
      // Every "for" tag in the whole file is searched, not only the enclosing one, as long as the
      // reference itself sits inside some tag.
      final Collection<Web2PyTag> children = PsiTreeUtil.findChildrenOfType(myElement.getContainingFile(), Web2PyTag.class);
      for (Web2PyTag child : children) {
        if ("for".equals(child.getName())) {
          Collection<Web2PyReferenceExpression> expressions = PsiTreeUtil.findChildrenOfType(child, Web2PyReferenceExpression.class);
          for (Web2PyReferenceExpression expression : expressions) {
            // Plain text equality, so in "for row in rows" a later "row" resolves to that loop's
            // row; the break keeps at most one hit per tag.
            if (expression.getText().equals(myElement.getText())) {
              result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, expression));
              break;
            }
          }
        }
      }
    }

    if (!result.isEmpty())
      return;

    final String shortName = myElement.getReferencedName();
    final PsiFile containingFile = myElement.getContainingFile();
    // Shared across all model and include files so an element reached through several files is
    // reported once.
    Set<PsiElement> existingResolve = new HashSet<PsiElement>();
    for (ResolveResult resolveResult : result) {
      existingResolve.add(resolveResult.getElement());
    }

    // The model and include lookups need a name and a template file; the controller lookup below
    // runs regardless.
    if (shortName != null && containingFile instanceof Web2PyFile) {
      List<PyFile> models = Web2PyTemplateUtils.getModelFiles((Web2PyFile)containingFile);
      for (PyFile pyFile : models) {
        addResolveFromFile(result, shortName, existingResolve, pyFile);
      }
      List<Web2PyFile> includeFiles = Web2PyTemplateUtils.getIncludedFiles((Web2PyFile)containingFile);
      for (Web2PyFile includeFile : includeFiles) {
        addResolveFromFile(result, shortName, existingResolve, includeFile);
      }
    }

    // For a controller ending in "return dict(rows=rows)", a template reference "rows" resolves to
    // the keyword argument rows=rows; every matching return statement adds a result, without
    // deduplication.
    final PyFunction controllerFunction = Web2PyControllerLineMarkerProvider.getControllerFunction(containingFile);
    if (controllerFunction != null) {
      controllerFunction.accept(new PyRecursiveElementVisitor() {
        @Override
        public void visitPyReturnStatement(PyReturnStatement node) {
          final PyExpression expression = node.getExpression();
          if (expression instanceof PyCallExpression) {
            final PyExpression callee = ((PyCallExpression)expression).getCallee();
            if (callee != null && "dict".equals(callee.getName())) {
              for (PyExpression pyExpression : ((PyCallExpression)expression).getArguments()) {
                if (pyExpression instanceof PyKeywordArgument) {
                  final String keyword = ((PyKeywordArgument)pyExpression).getKeyword();
                  if (myElement.getText().equals(keyword)) {
                    result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, pyExpression));
                  }
                }
              }
            }
          }
        }
      });
    }
  }

  /**
   * Runs the inherited scope crawl from the top of pyFile for shortName and adds each found
   * element not yet in existingResolve, recording it there.
   */
  private void addResolveFromFile(@NotNull final List<ResolveResult> result,
                                  @NotNull final String shortName,
                                  @NotNull final Set<PsiElement> existingResolve,
                                  @NotNull final PyFile pyFile) {
    ResolveProcessor proc = new ResolveProcessor(shortName);
    PyResolveUtil.scopeCrawlUp(proc, pyFile, shortName, pyFile);
    final List<RatedResolveResult> rooted = getResultsFromProcessor(shortName, proc, pyFile, pyFile);
    for (RatedResolveResult ratedResolveResult : rooted) {
      final PsiElement e = ratedResolveResult.getElement();
      if (!existingResolve.contains(e)) {
        result.add(ratedResolveResult);
        existingResolve.add(e);
      }
    }
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    List<Object> ret = Lists.newArrayList();
    // Completion runs on a copy of the file, so the original is needed to find its models and
    // controller.
    final PsiFile file = myElement.getContainingFile().getOriginalFile();

    Collections.addAll(ret, super.getVariants());

    if (file instanceof Web2PyFile) {
      List<PyFile> models = Web2PyTemplateUtils.getModelFiles((Web2PyFile)file);
      for (PyFile model : models) {
        CompletionVariantsProcessor proc = new CompletionVariantsProcessor(myElement);
        // A null name makes the crawl collect every name visible at the top level of the model
        // file.
        PyResolveUtil.scopeCrawlUp(proc, model, null, null);
        ret.addAll(proc.getResultList());
      }

      final PyFunction controllerFunction = Web2PyControllerLineMarkerProvider.getControllerFunction(file);
      if (controllerFunction != null) {
        controllerFunction.accept(new PyRecursiveElementVisitor() {
          @Override
          public void visitPyReturnStatement(PyReturnStatement node) {
            final PyExpression expression = node.getExpression();
            if (expression instanceof PyCallExpression) {
              final PyExpression callee = ((PyCallExpression)expression).getCallee();
              if (callee != null && "dict".equals(callee.getName())) {
                for (PyExpression pyExpression : ((PyCallExpression)expression).getArguments()) {
                  if (pyExpression instanceof PyKeywordArgument) {
                    final String keyword = ((PyKeywordArgument)pyExpression).getKeyword();
                    if (keyword != null) {
                      // Each keyword of a returned dict(...) becomes a completion item shown with
                      // the field icon; duplicates across return statements are kept.
                      ret.add(LookupElementBuilder.create(keyword).withIcon(PlatformIcons.FIELD_ICON));
                    }
                  }
                }
              }
            }
          }
        });
      }
    }
    return ret.toArray();
  }

}
