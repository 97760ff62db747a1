/*
 * Suggests GQL keywords during basic completion inside GQL-language elements. It uses three facts:
 * the nearest non-whitespace element before the caret, the clause that encloses the caret, and the
 * types of the query's clauses that come before the caret. A query injected into a Python string
 * accepted by AppEngineUtil.isEntityGql counts as an entity query and is never offered SELECT. The
 * rules return early at the first missing SELECT or FROM, so SELECT and then FROM are offered
 * before WHERE, ORDER BY, LIMIT and OFFSET.
 */
package com.jetbrains.appengine.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.appengine.lang.gql.GqlLanguage;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;
import com.jetbrains.appengine.lang.gql.psi.GqlFrom;
import com.jetbrains.appengine.lang.gql.psi.GqlOrder;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.lang.gql.psi.GqlSelect;
import com.jetbrains.appengine.lang.gql.psi.GqlWhere;
import com.jetbrains.appengine.lang.gql.psi.impl.GqlAscDescImpl;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GqlKeywordCompletionContributor extends CompletionContributor{
  public GqlKeywordCompletionContributor() {
    extend(
      CompletionType.BASIC,
      PlatformPatterns.psiElement().withLanguage(GqlLanguage.GQL),
      new CompletionProvider<CompletionParameters>() {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters,
                                      ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
          PsiElement position = parameters.getPosition();
          for (String sk : getSuggestedKeywords(position)) {
            result.addElement(LookupElementBuilder.create(sk));
          }
        }
      });
  }

  private static Set<String> getSuggestedKeywords(PsiElement position) {
    final Set<String> result = new HashSet<String>();
    PsiElement lastAbove = null;
    // Walks back from the offset just before the caret until it finds a non-whitespace, non-null
    // element. Offset 0 is never examined, so lastAbove can stay null or be whitespace. For "ORDER
    // BY name |", it skips the space and lands on name.
    int aboveIndex = position.getTextOffset() - 1;
    while(aboveIndex > 0 && (lastAbove == null || lastAbove instanceof PsiWhiteSpace)) {
      lastAbove = position.getContainingFile().findElementAt(aboveIndex);
      --aboveIndex;
    }
    final GqlQuery gqlQuery = PsiTreeUtil.getParentOfType(position, GqlQuery.class);
    // A caret outside any GqlQuery gets no suggestions.
    if (gqlQuery == null) return result;
    final PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(position.getProject()).getInjectionHost(gqlQuery);
    final boolean isEntity = host instanceof PyStringLiteralExpression && AppEngineUtil.isEntityGql((PyStringLiteralExpression)host);
    final Set<IElementType> precedingElementTypes = getPrecedingElementTypes(gqlQuery, position);

    if (hasParentOfType(position, GqlWhere.class)) {
      // Inside a property within WHERE, "ANCESTOR IS" is the only suggestion.
      if (hasParentOfType(position, GqlProperty.class)) {
        result.add("ANCESTOR IS");
        return  result;
      }
    }
    else if (hasParentOfType(lastAbove, GqlOrder.class) && !hasParentOfType(lastAbove, GqlAscDescImpl.class)) {
      result.add("ASC");
      result.add("DESC");
    }
    // Inside the SELECT or FROM clause, only what was collected so far is returned.
    if (hasParentOfType(position, GqlSelect.class) || hasParentOfType(position, GqlFrom.class)) return result;
    // SELECT comes first, except in entity queries.
    if (!isEntity && !precedingElementTypes.contains(GqlElementTypes.SELECT)) {
      result.add("SELECT");
      return  result;
    }
    if (!precedingElementTypes.contains(GqlElementTypes.FROM)) {
      result.add("FROM");
      return  result;
    }
    if (!precedingElementTypes.contains(GqlElementTypes.WHERE)) result.add("WHERE");
    else if (!precedingElementTypes.contains(GqlElementTypes.ORDER)) result.add("AND");

    // Each trailing clause is offered while absent. For example, preceding {SELECT, FROM, WHERE}
    // yields AND, ORDER BY, LIMIT and OFFSET.
    if (!precedingElementTypes.contains(GqlElementTypes.ORDER))  result.add("ORDER BY");
    if (!precedingElementTypes.contains(GqlElementTypes.LIMIT))  result.add("LIMIT");
    if (!precedingElementTypes.contains(GqlElementTypes.OFFSET))  result.add("OFFSET");
    return  result;
   }

  /**
   * Collects the element types of the query's direct children up to, but not including, the child
   * that contains the caret.
   */
  private static Set<IElementType> getPrecedingElementTypes(GqlQuery gqlQuery, PsiElement position) {
    final Set<IElementType> result = new HashSet<IElementType>();
    for (PsiElement element : gqlQuery.getChildren()) {
      if (PsiTreeUtil.isAncestor(element, position, false)) break;
      final ASTNode node = element.getNode();
      if (node != null) result.add(node.getElementType());
    }
    // Later clauses imply earlier ones, and the order of these steps lets the rule chain. For
    // example, a preceding {OFFSET} grows to {OFFSET, LIMIT, ORDER, WHERE}, so none of those
    // earlier keywords are offered after it.
    if (result.contains(GqlElementTypes.OFFSET)) result.add(GqlElementTypes.LIMIT);
    if (result.contains(GqlElementTypes.LIMIT)) result.add(GqlElementTypes.ORDER);
    if (result.contains(GqlElementTypes.ORDER)) result.add(GqlElementTypes.WHERE);
    return result;
  }

  /**
   * Checks strict ancestors only, so the element itself is not counted. A null position gives
   * false.
   */
  private static <T extends PsiElement> boolean hasParentOfType(PsiElement position, Class<T> cls) {
    return PsiTreeUtil.getParentOfType(position, cls) != null;
  }
}
