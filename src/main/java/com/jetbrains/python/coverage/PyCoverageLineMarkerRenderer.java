/*
 * Draws the coverage gutter marker for a line of a Python file. It adds no behaviour to
 * CoverageLineMarkerRenderer, and because the constructor is private, instances come only from
 * getPyRenderer.
 */
package com.jetbrains.python.coverage;

import com.intellij.coverage.CoverageLineMarkerRenderer;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.util.Function;

import java.util.TreeMap;

/**
 * Gutter mark of a line of a Python file under coverage.
 */
public class PyCoverageLineMarkerRenderer extends CoverageLineMarkerRenderer {
  /**
   * Every argument goes to the parent constructor unchanged, in the same order.
   */
  private PyCoverageLineMarkerRenderer(final int lineNumber, final String className, final TreeMap<Integer, LineData> lines,
                                       final boolean coverageByTestApplicable, final CoverageSuitesBundle coverageSuite,
                                       final Function<Integer, Integer> newToOldConverter,
                                       final Function<Integer, Integer> oldToNewConverter, final boolean subCoverageActive) {
    super(lineNumber, className, lines, coverageByTestApplicable, coverageSuite, newToOldConverter, oldToNewConverter, subCoverageActive);
  }

  /**
   * A static factory that takes the constructor's arguments and returns a new renderer on each
   * call.
   */
  public static PyCoverageLineMarkerRenderer getPyRenderer(final int lineNumber, final String className, final TreeMap<Integer, LineData> lines,
                                                           final boolean coverageByTestApplicable, final CoverageSuitesBundle coverageSuite,
                                                           final Function<Integer, Integer> newToOldConverter,
                                                           final Function<Integer, Integer> oldToNewConverter, final boolean subCoverageActive) {
    return new PyCoverageLineMarkerRenderer(lineNumber, className, lines, coverageByTestApplicable, coverageSuite, newToOldConverter,
                                            oldToNewConverter, subCoverageActive);
  }
}
