// Stand-in for the host's class: a buildout facet's settings.
package com.jetbrains.python.buildout;

import com.intellij.facet.FacetConfiguration;

public class BuildoutFacetConfiguration implements FacetConfiguration {
  private String myScriptName;

  public String getScriptName() {
    return myScriptName;
  }

  public void setScriptName(String scriptName) {
    myScriptName = scriptName;
  }
}
