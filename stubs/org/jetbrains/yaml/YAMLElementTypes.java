// Stand-in for the host's interface: the YAML tree node types.
package org.jetbrains.yaml;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/**
 * Only five node types here; the plug-in defines many more.
 */
public interface YAMLElementTypes {
  IFileElementType FILE = new IFileElementType("FILE", YAMLLanguage.INSTANCE);
  IElementType DOCUMENT = new IElementType("DOCUMENT", YAMLLanguage.INSTANCE);
  IElementType KEY_VALUE_PAIR = new IElementType("KEY_VALUE_PAIR", YAMLLanguage.INSTANCE);
  IElementType COMPOUND_VALUE = new IElementType("COMPOUND_VALUE", YAMLLanguage.INSTANCE);
  IElementType SEQUENCE = new IElementType("SEQUENCE", YAMLLanguage.INSTANCE);
}
