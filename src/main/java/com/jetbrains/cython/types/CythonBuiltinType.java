/*
 * Models a built-in C or Cython scalar type made from the words of a declaration. The constructor
 * folds those words into a sign, a length modifier and an optional base name, and getName rebuilds
 * a normalized spelling from the three parts. The type has no members and no completion variants,
 * and its validity check does nothing because it holds no PSI element.
 */
package com.jetbrains.cython.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.cython.CythonNames;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonBuiltinType implements CythonType {

  private final String baseName;
  private final boolean baseMissing;
  private final Sign sign;
  private final Longness longness;

  /**
   * Later words override earlier ones of the same kind, and words that are not recognized are
   * ignored. For example ["unsigned", "long"] gives UNSIGNED and LONG with "int" marked missing,
   * ["long", "long"] still gives just LONG, and ["long", "short"] ends as SHORT.
   */
  public CythonBuiltinType(List<String> sizeNames) {
    // The default base is int with baseMissing set, so a bare modifier such as "unsigned" still
    // reports "int" from getBaseName while getName leaves it out.
    String baseName = "int";
    boolean baseMissing = true;
    Sign sign = Sign.DEFAULT;
    Longness longness = Longness.DEFAULT;
    for (String sizeName : sizeNames) {
      if ("unsigned".equals(sizeName)) {
        sign = Sign.UNSIGNED;
      }
      else if ("signed".equals(sizeName)) {
        sign = Sign.SIGNED;
      }
      else if ("short".equals(sizeName)) {
        longness = Longness.SHORT;
      }
      else if ("long".equals(sizeName)) {
        longness = Longness.LONG;
      }
      else if (CythonNames.BASE_C_TYPES.contains(sizeName) || CythonNames.BASE_CYTHON_TYPES.contains(sizeName)) {
        baseName = sizeName;
        baseMissing = false;
      }
    }
    this.baseName = baseName;
    this.baseMissing = baseMissing;
    this.sign = sign;
    this.longness = longness;
  }

  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext) {
    // Built-in scalars expose no members, so attribute lookup always returns an empty list.
    return new ResolveResultList();
  }

  @Override
  public String getName() {
    String prefix = "";
    String suffix = "";
    switch (sign) {
      case SIGNED:
        prefix = "signed ";
        break;
      case UNSIGNED:
        prefix = "unsigned ";
        break;
    }
    switch (longness) {
      case LONG:
        suffix = "long ";
        break;
      case SHORT:
        suffix = "short ";
        break;
    }
    // An implied int is dropped, so ["unsigned"] yields "unsigned" rather than "unsigned int". The
    // words are not kept in input order: the sign comes first, then the length, then the base.
    // trim removes the trailing space a modifier leaves, so "unsigned long " becomes "unsigned
    // long".
    String baseName = (baseMissing ? "" : this.baseName);
    return (prefix + suffix + baseName).trim();
  }

  @Override
  public boolean isBuiltin() {
    return true;
  }

  @Override
  public void assertValid(String message) {

  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    return new Object[0];
  }

  public enum Sign {
    DEFAULT, UNSIGNED, SIGNED
  }

  public enum Longness {
    DEFAULT, SHORT, LONG
  }

  public String getBaseName() {
    return baseName;
  }

  public Longness getLongness() {
    return longness;
  }

  public Sign getSign() {
    return sign;
  }

}
