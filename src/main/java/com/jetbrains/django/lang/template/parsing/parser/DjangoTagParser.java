package com.jetbrains.django.lang.template.parsing.parser;

import com.intellij.lang.PsiBuilder;

/**
 * Parses the arguments of one kind of tag. It is called with the builder after the tag name, and
 * with the marker opened before the name: it completes or drops that marker and leaves the
 * tag's end to the caller.
 */
public abstract class DjangoTagParser<T extends DjangoTemplateParsing> {
  public abstract void parse(PsiBuilder builder, PsiBuilder.Marker mark, T parsing);

  public static void memberExpected(PsiBuilder builder) {
    builder.error("Member expression expected");
  }
}
