/*
 * Base class for references on command line PSI elements. Subclasses reach the enclosing command
 * line file and its validation result through two helpers. Each helper yields null when the
 * element does not sit in a command line file.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference of a command line element; used for completion variants only.
 */
public abstract class CommandLineElementReference<T extends PsiElement> extends PsiReferenceBase<T> {
  /**
   * A shared zero-length array that subclasses can return instead of allocating a new one.
   */
  protected static final Object[] EMPTY_ARRAY = new Object[0];

  protected CommandLineElementReference(@NotNull final T element) {
    super(element);
  }

  @Nullable
  protected final CommandLineFile getCommandLineFile() {
    final PsiElement file = myElement.getContainingFile();
    return file instanceof CommandLineFile ? (CommandLineFile)file : null;
  }

  @Nullable
  protected final ValidationResult getValidationResult() {
    final CommandLineFile file = getCommandLineFile();
    return file != null ? file.getValidationResult() : null;
  }
}
