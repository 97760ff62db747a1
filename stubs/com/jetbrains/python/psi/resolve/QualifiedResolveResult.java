// Stand-in for the host's interface: a resolve result, reached through assignments.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.ResolveResult;

public interface QualifiedResolveResult extends ResolveResult {
}
