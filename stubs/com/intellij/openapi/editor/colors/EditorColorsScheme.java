// Stand-in for the host's interface: an editor colour scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
}
