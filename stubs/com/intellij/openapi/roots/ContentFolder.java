// Stand-in for the host's interface: a folder inside a content root (source, template, ...).
package com.intellij.openapi.roots;

public interface ContentFolder {
}
