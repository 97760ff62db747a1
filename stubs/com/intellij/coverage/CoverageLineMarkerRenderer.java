// Stand-in for the host's class: the gutter mark of a covered or missed line.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.LineData;
import com.intellij.util.Function;

import java.util.TreeMap;

public class CoverageLineMarkerRenderer {
  protected CoverageLineMarkerRenderer(int lineNumber, String className, TreeMap<Integer, LineData> lines, boolean coverageByTestApplicable,
                                       CoverageSuitesBundle coverageSuite, Function<Integer, Integer> newToOldConverter,
                                       Function<Integer, Integer> oldToNewConverter, boolean subCoverageActive) {
  }
}
