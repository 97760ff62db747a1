// Stand-in for the host's class: a coverage engine (how coverage of a kind of run is gathered and shown).
package com.intellij.coverage;

import com.intellij.codeInspection.export.ExportToHTMLDialog;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.util.Function;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public abstract class CoverageEngine {
  public static String getEditorTitle() {
    return "Code Coverage";
  }

  public abstract boolean isApplicableTo(RunConfigurationBase conf);

  public abstract boolean canHavePerTestCoverage(RunConfigurationBase conf);

  public abstract String generateBriefReport(Editor editor, PsiFile psiFile, int lineStart, int lineEnd, int newOffset, LineData data);

  public abstract CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase conf);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider provider, String[] filters,
                                                    long lastCoverageTimeStamp, String suiteToMergeWith, boolean coverageByTestEnabled,
                                                    boolean tracingEnabled, boolean trackTestFolders, Project project);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider provider,
                                                    CoverageEnabledConfiguration config);

  public abstract CoverageSuite createEmptyCoverageSuite(CoverageRunner coverageRunner);

  public abstract CoverageAnnotator getCoverageAnnotator(Project project);

  public abstract boolean coverageEditorHighlightingApplicableTo(PsiFile psiFile);

  public abstract boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir);

  public Object[] postProcessExecutableLines(Object[] lines, Editor editor) {
    return lines;
  }

  public abstract boolean acceptedByFilters(PsiFile psiFile, CoverageSuitesBundle suite);

  public abstract String getQualifiedName(File outputFile, PsiFile sourceFile);

  public abstract Set<String> getQualifiedNames(PsiFile sourceFile);

  public abstract boolean recompileProjectAndRerunAction(Module module, CoverageSuitesBundle suite, Runnable chooseSuiteAction);

  public abstract boolean includeUntouchedFileInCoverage(String qualifiedName, File outputFile, PsiFile sourceFile, CoverageSuitesBundle suite);

  public abstract List<Integer> collectSrcLinesForUntouchedFile(File classFile, CoverageSuitesBundle suite);

  public abstract List<PsiElement> findTestsByNames(String[] testNames, Project project);

  public abstract String getTestMethodName(PsiElement element, AbstractTestProxy testProxy);

  public abstract boolean isReportGenerationAvailable(Project project, DataContext dataContext, CoverageSuitesBundle currentSuite);

  public abstract void generateReport(Project project, DataContext dataContext, CoverageSuitesBundle currentSuite);

  public ExportToHTMLDialog createGenerateReportDialog(Project project, DataContext dataContext, CoverageSuitesBundle currentSuite) {
    return new ExportToHTMLDialog(project, true);
  }

  public abstract String getPresentableText();

  public abstract CoverageLineMarkerRenderer getLineMarkerRenderer(int lineNumber, String className, TreeMap<Integer, LineData> lines,
                                                                   boolean coverageByTestApplicable, CoverageSuitesBundle coverageSuite,
                                                                   Function<Integer, Integer> newToOldConverter,
                                                                   Function<Integer, Integer> oldToNewConverter, boolean subCoverageActive);

  public abstract boolean shouldHighlightFullLines();

  public abstract CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle,
                                                                    CoverageViewManager.StateBean stateBean);
}
