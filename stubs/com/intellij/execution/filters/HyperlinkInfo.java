// Stand-in for the host's interface: what clicking a link in a console does.
package com.intellij.execution.filters;

public interface HyperlinkInfo {
}
