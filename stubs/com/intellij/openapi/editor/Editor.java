// Stand-in for the host's interface: a text editor (the stand-in opens none).
package com.intellij.openapi.editor;

public interface Editor {
}
