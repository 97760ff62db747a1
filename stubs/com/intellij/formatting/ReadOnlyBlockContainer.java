// Stand-in for the host's interface: marks blocks whose children the formatter leaves as they are.
package com.intellij.formatting;

public interface ReadOnlyBlockContainer {
}
