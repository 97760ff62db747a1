/*
 * Type of a C struct or union, backed by its PSI declaration. Its members are the declaration's
 * fields: resolveMember returns every field with the requested name, and getCompletionVariants
 * offers all fields as field lookups labelled with the struct's name. assertValid follows the
 * validity of the PSI element.
 */
package com.jetbrains.cython.types;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.jetbrains.cython.psi.CythonStructOrUnion;
import com.jetbrains.cython.psi.CythonVariable;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonStructType implements CythonType {

  private final CythonStructOrUnion structOrUnion;

  public CythonStructType(CythonStructOrUnion structOrUnion) {
    this.structOrUnion = structOrUnion;
  }

  @NotNull
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext) {
    // Every field with a matching name is added at normal rating; with no match the list is empty,
    // never null.
    final ResolveResultList results = new ResolveResultList();
    for (CythonVariable field : structOrUnion.getFields()) {
      if (name.equals(field.getName())) {
        results.poke(field, RatedResolveResult.RATE_NORMAL);
      }
    }
    return results;
  }

  @Override
  public String getName() {
    return structOrUnion.getName();
  }

  @Override
  public boolean isBuiltin() {
    // A struct or union type is declared in user code, so it is not reported as built in.
    return false;
  }

  @Override
  public void assertValid(String message) {
    // Checks the backing element so that a type kept past a PSI change fails at once instead of
    // being used stale.
    if (!structOrUnion.isValid()) {
      throw new PsiInvalidElementAccessException(structOrUnion);
    }
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    final List<Object> variants = new ArrayList<Object>();
    // All fields are offered; completionPrefix is not used to filter them here.
    for (CythonVariable field : structOrUnion.getFields()) {
      variants.add(LookupElementBuilder
                     .create(field)
                     .withIcon(PlatformIcons.FIELD_ICON)
                     .withTypeText(this.getName())
      );
    }
    return variants.toArray();
  }
}
