// Stand-in for the host's interface: the settings of a facet, kept in the module file.
package com.intellij.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

public interface FacetConfiguration {
  /** The tabs Project Structure shows for the facet; none by default. */
  default FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }

  default void readExternal(Element element) throws InvalidDataException {
  }

  default void writeExternal(Element element) throws WriteExternalException {
  }
}
