// Stand-in for the host's class: a buildout.cfg file.
package com.jetbrains.python.buildout.config.psi.impl;

public interface BuildoutCfgFile {
}
