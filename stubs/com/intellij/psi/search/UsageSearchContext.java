// Stand-in for the host's interface: where in files a word is searched for.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_STRINGS = 0x4;
}
