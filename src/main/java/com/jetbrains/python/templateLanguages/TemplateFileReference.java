/*
 * Treats one segment of a template path as a file reference whose unresolved message quotes the
 * reference's canonical text inside "Template file '...' not found".
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from a segment of a template path.
 */
public class TemplateFileReference extends FileReference {
  /**
   * Created by TemplateFileReferenceSet.createFileReference for each segment of the path.
   */
  public TemplateFileReference(@NotNull TemplateFileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
    super(fileReferenceSet, range, index, text);
  }

  @Nullable
  public String getUnresolvedDescription() {
    return "Template file '" + getCanonicalText() + "' not found";
  }
}
