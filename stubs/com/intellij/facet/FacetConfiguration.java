// Stand-in for the host's interface: the settings of a facet.
package com.intellij.facet;

public interface FacetConfiguration {
}
