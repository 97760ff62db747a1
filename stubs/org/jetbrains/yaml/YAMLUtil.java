// Stand-in for the host's class: YAML lookups by key path.
package org.jetbrains.yaml;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class YAMLUtil {
  /** The key and value text of the pair at the key path (first key at a document's top level). */
  @Nullable
  public static Pair<String, String> getValue(YAMLFile file, String... key) {
    YAMLKeyValue record = (YAMLKeyValue)getRecord(file, key);
    return record == null ? null : Pair.create(record.getKeyText(), record.getValueText());
  }

  /** The pair at the key path in the first document that has it. */
  @Nullable
  public static YAMLPsiElement getRecord(YAMLFile file, String... key) {
    for (YAMLDocument document : file.getDocuments()) {
      YAMLPsiElement element = document;
      for (int i = 0; i < key.length && element != null; i++) element = findChildByName(element, key[i]);
      if (element != null) return element;
    }
    return null;
  }

  /** The pair with the key among the element's entries (a pair's: those of its value). */
  @Nullable
  public static YAMLKeyValue findChildByName(YAMLPsiElement element, String keyName) {
    PsiElement container = element instanceof YAMLKeyValue ? ((YAMLKeyValue)element).getValue() : element;
    for (PsiElement child = container == null ? null : container.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof YAMLKeyValue && keyName.equals(((YAMLKeyValue)child).getKeyText())) return (YAMLKeyValue)child;
    }
    return null;
  }
}
