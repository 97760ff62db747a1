// Stand-in for the host's class: the PSI of a YAML key: value pair.
package org.jetbrains.yaml.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.YAMLTokenTypes;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class YAMLKeyValueImpl extends ASTWrapperPsiElement implements YAMLKeyValue {
  public YAMLKeyValueImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The references the registered providers give the pair. */
  @Override
  @NotNull
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public String getKeyText() {
    ASTNode key = getNode().findChildByType(YAMLTokenTypes.SCALAR_KEY);
    return key == null ? "" : YAMLScalarLeaf.unquote(key.getText());
  }

  /** The scalar leaf or the compound value after the colon. */
  @Override
  @Nullable
  public YAMLPsiElement getValue() {
    return getYAMLElements().isEmpty() ? null : getYAMLElements().get(0);
  }

  /** The scalar's value or the nested block's text; empty when there is no value. */
  @Override
  public String getValueText() {
    YAMLPsiElement value = getValue();
    return value == null ? "" : value instanceof YAMLScalarLeaf ? YAMLScalarLeaf.unquote(value.getText()) : value.getText();
  }
}
