// Stand-in for the host's interface: an element of YAML's PSI.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

public interface YAMLPsiElement extends PsiElement {
}
