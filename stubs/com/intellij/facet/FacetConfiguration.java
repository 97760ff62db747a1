// Stand-in for the host's interface: the settings of a facet, kept in the module file.
package com.intellij.facet;

import com.intellij.openapi.util.InvalidDataException;
import org.jdom.Element;

public interface FacetConfiguration {
  default void readExternal(Element element) throws InvalidDataException {
  }
}
