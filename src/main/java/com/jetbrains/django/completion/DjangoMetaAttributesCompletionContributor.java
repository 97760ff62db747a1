/*
 * Offers option names for a Meta class nested inside a Django model class, when a bare name is
 * typed directly in the Meta class body and the Django facet is present. The names come from the
 * DEFAULT_NAMES values in django.db.models.options, found in the project roots, so they follow the
 * Django sources the project sees. When that file or list can't be read, a fixed list is used
 * instead.
 */
package com.jetbrains.django.completion;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoMeta;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyExpressionStatement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.impl.PyPsiUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contributor for "Meta" django model subclasses attributes
 */
public class DjangoMetaAttributesCompletionContributor extends CompletionContributor {
  /**
   * Fallback names, used only when DEFAULT_NAMES can't be read from the Django sources.
   */
  private static final @NotNull List<String> metaAttributeNames = Lists.newArrayList("verbose_name", "verbose_name_plural", "db_table", "ordering", "unique_together", "permissions", "get_latest_by",
                                                     "order_with_respect_to", "app_label", "db_tablespace", "abstract", "managed", "proxy", "auto_created");

  public DjangoMetaAttributesCompletionContributor() {
    // The parent chain of reference expression, expression statement, statement list and class
    // means the caret is a lone name in a class body, not inside a method or a larger expression.
    ElementPattern<PsiElement> djangoMetaPattern =
      PlatformPatterns.psiElement().withParents(PyReferenceExpression.class, PyExpressionStatement.class, PyStatementList.class, PyClass.class);
    extend(CompletionType.BASIC, djangoMetaPattern, new CompletionProvider<CompletionParameters>() {

      @Override
      protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        if (!DjangoFacet.isPresent(parameters.getPosition())) return;

        PyClass clazz = PsiTreeUtil.getParentOfType(parameters.getPosition(), PyClass.class);
        if (DjangoMeta.isMetaClass(clazz)){
          // getParentOfType skips the starting element itself, so this finds the class that
          // encloses Meta, which must descend from a Django model.
          PyClass base_clazz = PsiTreeUtil.getParentOfType(clazz, PyClass.class);
          if (DjangoModel.isDjangoModelDescendant(base_clazz, null)){
            List<String> attributeNames = getMetaAttributeNames(parameters.getPosition());
            for (String attributeName : attributeNames) {
              result.addElement(LookupElementBuilder.create(attributeName));
            }
          }
        }
      }
    });
  }

  @NotNull
  private static List<String> getMetaAttributeNames(final PsiElement element) {
    // Looks up the module by its dotted name in the roots reachable from the caret's element.
    final PsiFile file = DjangoPsiUtil.findFileInRoots("django.db.models.options", element);
    if (file instanceof PyFile) {
      final List<PyExpression> defaultNames = PyPsiUtils.getAttributeValuesFromFile((PyFile)file, "DEFAULT_NAMES");
      // A missing or empty DEFAULT_NAMES falls through to the fixed list rather than offering
      // nothing.
      if (defaultNames != null && !defaultNames.isEmpty()) {
        // Each expression in DEFAULT_NAMES is turned into its string value, and these become the
        // lookup names.
        return PyPsiUtils.getStringValues(defaultNames.toArray(new PyExpression[defaultNames.size()]));
      }
    }

    return metaAttributeNames;
  }
}
