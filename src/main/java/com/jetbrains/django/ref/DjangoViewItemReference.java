package com.jetbrains.django.ref;

import com.intellij.openapi.util.TextRange;

/**
 * The view function segment of a view path in urls.py; when it does not resolve, "Create view" is
 * offered.
 */
public class DjangoViewItemReference extends DjangoItemReference {
  public DjangoViewItemReference(DjangoItemReferenceSet refSet, TextRange range, int index, String text) {
    super(refSet, range, index, text);
  }
}
