// Stand-in for the host's interface: a reference that can be bound to another element.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;

public interface BindablePsiReference extends PsiReference {
}
