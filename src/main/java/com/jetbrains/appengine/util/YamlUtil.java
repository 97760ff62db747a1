/*
 * Static helpers for walking YAML PSI: they find the key that owns a sequence, list the key names
 * directly under an element, and pull the sequences out of a key's value. The class cannot be
 * instantiated.
 */
package com.jetbrains.appengine.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLCompoundValue;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLSequence;

public class YamlUtil {
  private YamlUtil() {
  }

  /**
   * The usual shape is key, then compound value, then sequence. Otherwise the nearest preceding
   * sibling key is taken, and null is returned if there is none.
   */
  public static YAMLKeyValue getParent(YAMLSequence sequence) {
    final PsiElement parent = sequence.getParent();
    if (parent != null && parent instanceof YAMLCompoundValue) {
      final PsiElement gParent = parent.getParent();
      if (gParent != null && gParent instanceof YAMLKeyValue) {
        return (YAMLKeyValue)gParent;
      }
    }
    PsiElement el = sequence.getPrevSibling();
    while (el != null && !(el instanceof YAMLKeyValue)){
      el = el.getPrevSibling();
    }
    return (YAMLKeyValue)el;
  }

  /**
   * Only direct children count, so keys nested deeper are not included. Duplicate keys collapse
   * into one entry.
   */
  public static Set<String> getChildKeys(PsiElement element) {
    Set<String> answer = new HashSet<String>();
    for (PsiElement el : element.getChildren()) {
      if (el instanceof YAMLKeyValue) {
        answer.add(((YAMLKeyValue)el).getKeyText());
      }
    }
    return answer;
  }

  /**
   * Never null: a value that is missing, or is not a compound value, gives an empty list.
   */
  @NotNull
  public static List<YAMLSequence> getSequenceValue(YAMLKeyValue keyValue) {
    final PsiElement value = keyValue.getValue();
    final List<YAMLSequence> result;
    if (value instanceof YAMLCompoundValue) {
      result = PsiTreeUtil.getChildrenOfTypeAsList(value, YAMLSequence.class);
    }
    else {
      result = Collections.emptyList();
    }
    return result;
  }
}
