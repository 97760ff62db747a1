// Stand-in for the host's class: YAML lookups; no YAML parser is registered, so they find nothing.
package org.jetbrains.yaml;

import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class YAMLUtil {
  @Nullable
  public static Pair<String, String> getValue(YAMLFile file, String... key) {
    return null;
  }

  @Nullable
  public static YAMLPsiElement getRecord(YAMLFile file, String... key) {
    return null;
  }

  @Nullable
  public static YAMLKeyValue findChildByName(YAMLPsiElement element, String keyName) {
    return null;
  }
}
