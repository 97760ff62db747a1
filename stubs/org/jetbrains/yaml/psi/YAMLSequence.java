// Stand-in for the host's interface: an item of a YAML sequence.
package org.jetbrains.yaml.psi;

import java.util.List;

public interface YAMLSequence extends YAMLPsiElement {
  List<YAMLKeyValue> getKeysValues();
}
