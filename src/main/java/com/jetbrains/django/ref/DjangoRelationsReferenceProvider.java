/*
 * Supplies references for the target-model and "through"-model arguments of Django relation calls,
 * as DjangoKeyCallInfo reports them, in modules with a Django facet. The DjangoItemReferenceSet
 * base splits the dotted text into one reference per part. This subclass adds the enclosing Python
 * file as a search context and narrows later parts to the model files of application directories.
 * It also lets "self" resolve to the enclosing class, lets a leading part name an installed app
 * label, and accepts only Django model classes. Completion on the first part also offers "self"
 * and the installed app labels.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.model.applications.DjangoUnnamedApplicationModel;
import com.jetbrains.django.model.relationalKeys.DjangoKeyCallInfo;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.impl.PyFileImpl;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoRelationsReferenceProvider extends PsiReferenceProvider {

  private static final PsiElementPattern.Capture<PsiElement> loggingValuePattern =
    DjangoPsiUtil.valueInsideDictPattern("class", "LOGGING");

  @Override
  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    Module module = ModuleUtil.findModuleForPsiElement(element);
    // Elements outside a Django module get no references, before any tree walking is done.
    if (!DjangoFacet.isPresent(module)) return PsiReference.EMPTY_ARRAY;
    PyCallExpression call = PsiTreeUtil.getParentOfType(element, PyCallExpression.class);
    if (call == null) return PsiReference.EMPTY_ARRAY;
    DjangoKeyCallInfo callInfo = DjangoKeyCallInfo.getSimpleKeyCallInfo(call);
    // The element must be exactly one of the two class arguments; any other argument of the same
    // call gets no references.
    if (callInfo != null && (element.equals(callInfo.getDestClassExpression()) ||
                             element.equals(callInfo.getThroughClassExpression())))
      return new DjangoModelReferenceSet(element, DjangoItemFilter.CLASSES).getAllReferences();
    return PsiReference.EMPTY_ARRAY;
  }

  private static class DjangoModelReferenceSet extends DjangoItemReferenceSet {
    private DjangoModelReferenceSet(PsiElement element, DjangoItemFilter classes) {
      super(element, classes);
    }

    @Override
    @NotNull
    public Collection<PsiFileSystemItem> getDefaultContexts() {
      final List<PsiFileSystemItem> c = Lists.newArrayList(super.getDefaultContexts());
      // Adding the current file lets a bare name such as "Author" resolve to a class defined in
      // the same file, besides the base contexts.
      final PyFileImpl pyFile = PsiTreeUtil.getParentOfType(getElement(), PyFileImpl.class);
      if (pyFile != null) {
        c.add(pyFile);
      }
      return c;
    }

    @Override
    protected DjangoItemReference createDjangoReference(final TextRange range, final int index, final String text,
                                                        final boolean caseInsensitive) {
      return new DjangoItemReference(this, range, index, text) {
        @Override
        protected boolean isAllowed(PsiElement element) {
          // A class is accepted only if it descends from a Django model; other elements follow the
          // base rule.
          if (element instanceof PyClass) return DjangoModel.isDjangoModelDescendant((PyClass)element, null);
          return super.isAllowed(element);
        }

        @NotNull
        @Override
        protected Collection<PsiFileSystemItem> getContexts() {
          final Collection<PsiFileSystemItem> c = super.getContexts();
          // When an earlier part exists, each directory it resolved to is replaced by that
          // directory's model file. So in "shop.Order" the second part searches the model module
          // of "shop". Directories without a model, and contexts that are not directories, are
          // dropped.
          if (getContextReference() != null) {
            final List<PsiFileSystemItem> list = new ArrayList<PsiFileSystemItem>();
            for (PsiFileSystemItem cc : c) {
              if (cc instanceof PsiDirectory) {
                final PyFile model = new DjangoUnnamedApplicationModel((PsiDirectory)cc).getModel();
                if (model != null) {
                  list.add(model);
                }
              }
            }
            return list;
          }
          return c;
        }

        @Override
        protected ResolveResult[] innerResolve(boolean caseInsensitive) {
          // "self" resolves to the class around the call, or to nothing when there is none.
          if ("self".equals(getText())) {
            final PyClass klass = PsiTreeUtil.getParentOfType(getElement(), PyClass.class);
            if (klass != null) {
              return new ResolveResult[]{createResolveResult(klass)};
            }
            else {
              return ResolveResult.EMPTY_ARRAY;
            }
          }
          else if (isFirst() && !isLast()) {
            final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
            if (module != null) {
              final QualifiedName qName = DjangoUtil.appLabelToQName(module, getText());
              if (qName != null) {
                final List<PsiElement> elements = new QualifiedNameResolverImpl(qName).fromModule(module).resultsAsList();
                ResolveResult[] result = new ResolveResult[elements.size()];
                for (int i = 0; i < elements.size(); i++) {
                  result[i] = new PsiElementResolveResult(elements.get(i));
                }
                return result;
              }
            }
          }
          return super.innerResolve(caseInsensitive);
        }

        @NotNull
        @Override
        public Object[] getVariants() {
          final Object[] variants = super.getVariants();
          // Only the first part gets extra variants, since "self" and app labels are handled only
          // there.
          if (isFirst()) {
            final List<Object> result = Lists.newArrayList(variants);
            result.add(LookupElementBuilder.create("self"));
            final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
            if (module != null) {
              for (String appLabel : DjangoUtil.getInstalledAppLabels(module)) {
                result.add(LookupElementBuilder.create(appLabel));
              }
            }
            return result.toArray();
          }
          return variants;
        }
      };
    }
  }
}
