/*
 * Splits a Python string literal's value on dots and creates one AppEngineItemReference per
 * segment, each with its index and its text range inside the literal. The set keeps that list and
 * takes the last segment as the class name. Instances are made only through parse.
 */
package com.jetbrains.appengine.ref;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The references of a lazy handler string such as "app.handlers.MainHandler": one per dotted
 * segment, each over its own text in the literal.
 */
public class AppEngineLazyHandlerReferenceSet {
  private final List<AppEngineItemReference> references = new ArrayList<AppEngineItemReference>();
  private final String className;

  private AppEngineLazyHandlerReferenceSet(@NotNull PyStringLiteralExpression literal) {
    final List<TextRange> valueRanges = literal.getStringValueTextRanges();
    // The position where the value starts within the literal, past any quote prefix; it is 0 if
    // the literal reports no value ranges.
    int offset = valueRanges.isEmpty() ? 0 : valueRanges.get(0).getStartOffset();
    // Limit -1 keeps empty segments, so "a..b" gives three; the array always has at least one
    // entry, even for an empty value, so className below always exists.
    final String[] segments = literal.getStringValue().split("\\.", -1);
    for (int i = 0; i < segments.length; i++) {
      references.add(new AppEngineItemReference(literal, segments[i], TextRange.from(offset, segments[i].length()), this, i));
      // Adding 1 skips the dot; e.g. "app.Main" starting at 1 gives "app" at 1..4 and "Main" at
      // 5..9.
      offset += segments[i].length() + 1;
    }
    className = segments[segments.length - 1];
  }

  @NotNull
  public static AppEngineLazyHandlerReferenceSet parse(@NotNull PyStringLiteralExpression literal) {
    return new AppEngineLazyHandlerReferenceSet(literal);
  }

  @NotNull
  public PsiReference[] getAllReferences() {
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  @NotNull
  public List<AppEngineItemReference> getItemReferences() {
    // Returns the internal list itself, not a copy.
    return references;
  }

  /**
   * The last segment, the handler class's own name.
   */
  @NotNull
  public String getClassName() {
    return className;
  }
}
