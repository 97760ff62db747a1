// Stand-in for the host's class: what the coverage view shows for an engine.
package com.intellij.coverage.view;

public abstract class CoverageViewExtension {
}
