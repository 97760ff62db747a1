// Stand-in for the host's class: buildout.cfg helpers.
package com.jetbrains.python.buildout.config.psi;

import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgFile;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgSection;

public final class BuildoutPsiUtil {
  /** The section of the djangorecipe, if any. */
  public static BuildoutCfgSection getDjangoSection(BuildoutCfgFile file) {
    return null;
  }
}
