// Stand-in for the host's interface: colours an editor's text.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
}
