// Stand-in for the host's interface: the editor's own colour keys.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  TextAttributesKey INJECTED_LANGUAGE_FRAGMENT = TextAttributesKey.createTextAttributesKey("INJECTED_LANGUAGE_FRAGMENT");
}
