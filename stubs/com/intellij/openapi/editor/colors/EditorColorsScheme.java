// Stand-in for the host's interface: a colour scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
}
