// Stand-in for the host's class: a section of a buildout.cfg file.
package com.jetbrains.python.buildout.config.psi.impl;

public interface BuildoutCfgSection {
  String getHeaderName();

  String getOptionValue(String key);
}
