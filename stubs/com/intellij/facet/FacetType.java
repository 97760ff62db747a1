// Stand-in for the host's class: a kind of facet.
package com.intellij.facet;

public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
}
