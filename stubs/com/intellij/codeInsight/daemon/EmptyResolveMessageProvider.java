// Stand-in for the host's interface: the message for a reference that does not resolve.
package com.intellij.codeInsight.daemon;

public interface EmptyResolveMessageProvider {
  String getUnresolvedMessagePattern();
}
