// Stand-in for the host's interface: a YAML key: value entry.
package org.jetbrains.yaml.psi;

import org.jetbrains.annotations.Nullable;

public interface YAMLKeyValue extends YAMLPsiElement {
  String getKeyText();

  String getValueText();

  @Nullable
  YAMLPsiElement getValue();
}
