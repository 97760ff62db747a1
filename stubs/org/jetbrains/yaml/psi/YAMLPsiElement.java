// Stand-in for the host's interface: an element of YAML's PSI.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public interface YAMLPsiElement extends PsiElement {
  /** The YAML elements among the children, scalar leaves included. */
  default List<YAMLPsiElement> getYAMLElements() {
    List<YAMLPsiElement> result = new ArrayList<YAMLPsiElement>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof YAMLPsiElement) result.add((YAMLPsiElement)child);
    }
    return result;
  }
}
