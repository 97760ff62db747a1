// Stand-in for the host's class: the elements a search looks at.
package com.intellij.psi.search;

public abstract class SearchScope {
}
