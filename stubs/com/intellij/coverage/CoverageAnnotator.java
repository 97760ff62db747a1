// Stand-in for the host's interface: per-file and per-folder coverage figures.
package com.intellij.coverage;

public interface CoverageAnnotator {
}
