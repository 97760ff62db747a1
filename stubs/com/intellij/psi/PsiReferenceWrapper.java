// Stand-in for the host's class: a reference that wraps another.
package com.intellij.psi;

/**
 * Unlike the host's wrapper, no PsiReference method is delegated to the wrapped reference.
 */
public abstract class PsiReferenceWrapper implements PsiReference {
  private final PsiReference myOriginalPsiReference;

  protected PsiReferenceWrapper(PsiReference originalPsiReference) {
    myOriginalPsiReference = originalPsiReference;
  }

  public <T extends PsiReference> boolean isInstance(Class<T> clazz) {
    return clazz.isInstance(myOriginalPsiReference);
  }

  public <T extends PsiReference> T cast(Class<T> clazz) {
    return clazz.cast(myOriginalPsiReference);
  }
}
