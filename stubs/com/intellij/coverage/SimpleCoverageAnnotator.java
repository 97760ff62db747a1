// Stand-in for the host's class: an annotator keyed by file path, giving the figures of a file from the suites' data.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;

public abstract class SimpleCoverageAnnotator implements CoverageAnnotator {
  protected SimpleCoverageAnnotator(Project project) {
  }

  public static String getFilePath(String filePath) {
    return FileUtil.toSystemIndependentName(filePath);
  }

  /** "N% lines covered" of the file's lines that the suites hold data of; null when they hold none. */
  public String getFileCoverageInformationString(PsiFile psiFile, CoverageSuitesBundle bundle) {
    int covered = 0;
    int total = 0;
    for (CoverageSuite suite : bundle.getSuites()) {
      ClassData data = suite.getCoverageData().getClasses().get(getFilePath(psiFile.getVirtualFile().getPath()));
      if (data == null) continue;
      for (Object line : data.getLines()) {
        if (!(line instanceof LineData)) continue;
        total++;
        if (((LineData)line).getHits() > 0) covered++;
      }
    }
    return total == 0 ? null : covered * 100 / total + "% lines covered";
  }
}
