/*
 * Plugs Python run configurations into the IDE coverage framework: only
 * AbstractPythonRunConfiguration instances are accepted, wrapped in
 * PyCoverageEnabledConfiguration, and turned into PyCoverageSuite objects that hold a reference
 * back to this engine. Annotation, gutter markers and HTML reports are handed to
 * PyCoverageAnnotator, PyCoverageLineMarkerRenderer and PyCoverageUtil. The main logic is
 * postProcessExecutableLines. Under a read lock, it maps each editor line to its enclosing Python
 * statement and copies recorded hit data onto continuation, blank, comment and bare else lines.
 * Files are keyed by normalized path, and per-test coverage is not offered.
 */
package com.jetbrains.python.coverage;

import com.intellij.codeInspection.export.ExportToHTMLDialog;
import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageLineMarkerRenderer;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.SimpleCoverageAnnotator;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.coverage.view.DirectoryCoverageViewExtension;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.util.Function;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.PythonFileType;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyCoverageEngine extends CoverageEngine {
  @Override
  public boolean isApplicableTo(@Nullable RunConfigurationBase conf) {
    return conf instanceof AbstractPythonRunConfiguration;
  }

  @Override
  public boolean canHavePerTestCoverage(@Nullable RunConfigurationBase conf) {
    return false;
  }

  @Override
  public String generateBriefReport(@NotNull final Editor editor, @NotNull final PsiFile psiFile, int lineStart, int lineEnd, int newOffset,
                                    @Nullable final LineData data) {
    // Any non-zero hit count counts as hit; a null LineData means the line had no recorded data
    // and is reported as missed.
    return data != null && data.getHits() != 0 ? "Line was hit" : "Line was missed";
  }

  @Override
  @NotNull
  public CoverageEnabledConfiguration createCoverageEnabledConfiguration(@Nullable final RunConfigurationBase conf) {
    // The cast assumes the framework only calls this after isApplicableTo returned true for the
    // same configuration.
    return new PyCoverageEnabledConfiguration((AbstractPythonRunConfiguration)conf);
  }

  @Override
  @Nullable
  public CoverageSuite createCoverageSuite(@NotNull final CoverageRunner covRunner,
                                           @NotNull final String name,
                                           @NotNull final CoverageFileProvider coverageDataFileProvider, final String[] filters,
                                           long lastCoverageTimeStamp,
                                           final String suiteToMergeWith,
                                           boolean coverageByTestEnabled,
                                           final boolean tracingEnabled,
                                           boolean trackTestFolders,
                                           final Project project) {
    // Filters, suiteToMergeWith and tracingEnabled are not used here, and no working directory is
    // known on this path, so null is passed.
    return createSuite(covRunner, name, coverageDataFileProvider, lastCoverageTimeStamp, trackTestFolders, coverageByTestEnabled, null, project);
  }

  @Override
  @Nullable
  public CoverageSuite createCoverageSuite(@NotNull final CoverageRunner covRunner,
    @NotNull final String name,
    @NotNull final CoverageFileProvider coverageDataFileProvider,
    @NotNull CoverageEnabledConfiguration config) {
    // Only Python configurations yield a suite; any other configuration gets null. The current
    // time becomes the suite timestamp, and the working directory comes from the Python run
    // configuration.
    if (config instanceof PyCoverageEnabledConfiguration) {
      final PyCoverageEnabledConfiguration pyConfig = (PyCoverageEnabledConfiguration)config;
      return createSuite(covRunner, name, coverageDataFileProvider, new Date().getTime(), config.isTrackTestFolders(), config.isTrackPerTestCoverage(), pyConfig.getConfiguration().getWorkingDirectory(), config.getConfiguration().getProject() );
    }
    return null;
  }

  private CoverageSuite createSuite(final CoverageRunner covRunner,
                                    final String name,
                                    final CoverageFileProvider coverageDataFileProvider,
                                    final long lastCoverageTimeStamp,
                                    final boolean trackTestFolders,
                                    final boolean coverageByTestEnabled, @Nullable final String workingDirectory, final Project project) {
    // The fifth constructor argument is a fixed false; the other flags are forwarded unchanged.
    return new PyCoverageSuite(name,
                               coverageDataFileProvider,
                               lastCoverageTimeStamp,
                               coverageByTestEnabled,
                               false,
                               trackTestFolders,
                               covRunner,
                               workingDirectory, this, project);
  }

  @Override
  @Nullable
  public CoverageSuite createEmptyCoverageSuite(@NotNull final CoverageRunner covRunner) {
    // An empty suite holds only the engine reference, for the framework to fill in later.
    return new PyCoverageSuite(this);
  }


  @Override
  @NotNull
  public CoverageAnnotator getCoverageAnnotator(final Project project) {
    return PyCoverageAnnotator.getInstance(project);
  }

  @Override
  public boolean coverageEditorHighlightingApplicableTo(@NotNull PsiFile psiFile) {
    return psiFile instanceof PyFile;
  }

  @Override
  public boolean coverageProjectViewStatisticsApplicableTo(@NotNull final VirtualFile fileOrDir) {
    // Project-view statistics are shown only for individual files of the Python file type, never
    // for directories.
    if (fileOrDir.isDirectory()) return false;
    if (!(fileOrDir.getFileType() instanceof PythonFileType)) return false;
    return true;
  }

  @Override
  public Object[] postProcessExecutableLines(Object[] lines, Editor editor) {
    final Document document = editor.getDocument();
    // Reading the document's PSI tree requires a read action; the token is released in the finally
    // block on every path, including the early returns.
    final AccessToken token = ApplicationManager.getApplication().acquireReadActionLock();
    try {
      if (editor.getProject() == null) return lines;
      final PsiFile psiFile = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(document);
      if (!(psiFile instanceof PyFile)) {
        return super.postProcessExecutableLines(lines, editor);
      }
      // Holds, per 0-based document line, the first statement found on that line, so consecutive
      // lines of one multi-line statement share the same object.
      final PyStatement[] lineStatements = new PyStatement[document.getLineCount()];
      // Result is indexed by 1-based line number, so it needs one slot more than the line count;
      // it never shrinks below the incoming array.
      final Object[] result = new Object[Math.max(lines.length, lineStatements.length + 1)];
      final boolean[] emptyLines = new boolean[result.length];
      final boolean[] elseLines = new boolean[result.length];
      Arrays.fill(emptyLines, false);
      Arrays.fill(elseLines, false);

      // Scans each line token by token, skipping whitespace, comments and docstrings, to decide
      // whether it is empty, ends in a bare else, or belongs to a statement.
      for (int i = 0; i < document.getLineCount(); i++) {
        final int lineStart = document.getLineStartOffset(i);
        final int lineEnd = document.getLineEndOffset(i);
        int offset = lineStart;
        boolean isEmpty = true;
        boolean haveElse = false;
        while (offset < lineEnd) {
          final PsiElement elem = psiFile.findElementAt(offset);
          // No element at this offset: advance one character rather than stall.
          if (elem == null) {
            offset++;
            continue;
          }
          if (elem instanceof PsiWhiteSpace || elem instanceof PsiComment ||
              elem.getNode().getElementType() == PyTokenTypes.DOCSTRING) {
            // empty lines
          }
          else {
            // An else followed by anything other than its colon (for example "else: x = 1") stops
            // the line from counting as a bare else, and the scan goes on to find the statement.
            if (haveElse && elem.getNode().getElementType() != PyTokenTypes.COLON) {
              haveElse = false;
            }
            isEmpty = false;
            if (elem.getNode().getElementType() == PyTokenTypes.ELSE_KEYWORD) {
              haveElse = true;
            }
            if (!haveElse) {
              final PyStatement statement = PsiTreeUtil.getParentOfType(elem, PyStatement.class);
              if (statement != null) {
                lineStatements[i] = statement;
                // The first statement found on the line is enough; the rest of the line is not
                // scanned.
                break;
              }
            }
          }
          // Jumps to the end of the current token so each element is inspected once.
          offset = elem.getTextOffset() + elem.getTextLength();
        }
        if (isEmpty) {
          emptyLines[i] = true;
        }
        if (haveElse) {
          elseLines[i] = true;
        }
      }

      if (lines.length > 1) {
        result[1] = lines[1];
      }
      // Index i is the 1-based line, so lineStatements[i - 1] is that line and lineStatements[i -
      // 2] the line above. A line with no data that continues the statement above gets that line's
      // data.
      for (int i = 2; i < Math.min(result.length, lineStatements.length + 1); i++) { // up to the last 1-based line
        if (i < lines.length) result[i] = lines[i];
        if (result[i] != null) continue;
        if (lineStatements[i - 1] != null && lineStatements[i - 2] == lineStatements[i - 1]) {
          copyLineData(result, i, i - 1);
        }
        else if (emptyLines[i - 1] && result[i - 1] != null) {
          copyLineData(result, i, i - 1);
          lineStatements[i - 1] = lineStatements[i - 2];
        }
      }
      for (int i = 2; i < result.length; i++) {
        if (!emptyLines[i - 1]) continue;
        if (result[i - 1] != null) {
          copyLineData(result, i, i - 1);
        }
      }
      
      for (int i = result.length - 3; i >= 0; i--) {
        if (!elseLines[i]) continue;
        if (result[i + 2] != null) {
          copyLineData(result, i + 1, i + 2);
        }
      }
      return result;
    }
    catch (Exception e) {
      logger.error("Error while post-processing coverage data", e);
      return lines;
    }
    finally {
      token.finish();
    }
  }

  /**
   * Copies line data at source into target line.
   * @param targetLine target line number
   * @param sourceLine source line number
   */
  private static void copyLineData(Object[] data, int targetLine, int sourceLine) {
    // Entries that are not LineData, including null, leave the target unchanged.
    if (data[sourceLine] instanceof LineData) {
      data[targetLine] = cloneLineData(targetLine, (LineData)data[sourceLine]);
    }
  }

  /**
   * Builds a fresh LineData numbered for the target line, copying only hits and status, so the
   * source entry is not shared between two lines.
   */
  private static LineData cloneLineData(int targetLine, LineData sourceLineData) {
    final LineData targetLineData = new LineData(targetLine, "");
    targetLineData.setHits(sourceLineData.getHits());
    targetLineData.setStatus((byte)sourceLineData.getStatus());
    return targetLineData;
  }

  @Override
  public boolean acceptedByFilters(@NotNull final PsiFile psiFile, @NotNull final CoverageSuitesBundle suite) {
    // No package or class filters apply to Python files; every file passes.
    return true;
  }

  @Override
  @Nullable
  public String getQualifiedName(@NotNull final File outputFile, @NotNull final PsiFile file) {
    return getFilePathOf(file);
  }

  /**
   * Returns null when the PSI file has no backing virtual file or path; otherwise the path
   * normalized by SimpleCoverageAnnotator, matching the keys used for coverage data.
   */
  @Nullable
  private static String getFilePathOf(final PsiFile psiFile) {
    final VirtualFile file = psiFile.getVirtualFile();
    if (file == null) return null;

    final String fullPath = file.getPath();
    if (fullPath == null) return null;

    return SimpleCoverageAnnotator.getFilePath(fullPath);
  }

  @Override
  @NotNull
  public Set<String> getQualifiedNames(@NotNull final PsiFile sourceFile) {
    final String path = getFilePathOf(sourceFile);
    // A file without a path maps to an empty set rather than null.
    return path != null ? Collections.singleton(path) : Collections.<String>emptySet();
  }

  @Override
  public boolean recompileProjectAndRerunAction(@NotNull final Module module,
                                                @NotNull final CoverageSuitesBundle suite,
                                                @NotNull final Runnable chooseSuiteAction) {
    return false;
  }

  @Override
  public boolean includeUntouchedFileInCoverage(@NotNull final String qualifiedName,
                                                @NotNull final File outputFile,
                                                @NotNull final PsiFile sourceFile,
                                                @NotNull final CoverageSuitesBundle suite) {
    return true;
  }

  @Override
  @Nullable
  public List<Integer> collectSrcLinesForUntouchedFile(@NotNull final File outputFile, @NotNull final CoverageSuitesBundle suite) {
    return null;
  }

  @Override
  @NotNull
  public List<PsiElement> findTestsByNames(@NotNull final String[] testNames, @NotNull final Project project) {
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public String getTestMethodName(@NotNull final PsiElement element, @NotNull final AbstractTestProxy testProxy) {
    return null;
  }

  @Override
  public boolean isReportGenerationAvailable(@NotNull final Project project, @NotNull final DataContext dataContext,
                                             @NotNull final CoverageSuitesBundle currentSuite) {
    // Report generation is offered only when the project has an SDK configured.
    return ProjectRootManager.getInstance(project).getProjectSdk() != null;
  }

  @Override
  public void generateReport(@NotNull final Project project, @NotNull final DataContext dataContext,
                             @NotNull final CoverageSuitesBundle currentSuite) {
    PyCoverageUtil.generateReport(project, dataContext, currentSuite);
  }

  @Override
  @NotNull
  public ExportToHTMLDialog createGenerateReportDialog(@NotNull Project project,
                                                       @NotNull DataContext dataContext,
                                                       @NotNull CoverageSuitesBundle currentSuite) {
    return super.createGenerateReportDialog(project, dataContext, currentSuite);
  }

  @Override
  public String getPresentableText() {
    return "CoveragePy";
  }

  @Override
  public CoverageLineMarkerRenderer getLineMarkerRenderer(int lineNumber,
                                                          String classToMerge, TreeMap<Integer, LineData> lines, boolean coverageByTestApplicable,
                                                          @NotNull CoverageSuitesBundle coverageSuite,
                                                          Function<Integer, Integer> lineMapper,
                                                          Function<Integer, Integer> oldLineMapper, boolean subCoverage) {
    return PyCoverageLineMarkerRenderer.getPyRenderer(lineNumber, classToMerge, lines, coverageByTestApplicable, coverageSuite, lineMapper, oldLineMapper, subCoverage);
  }

  /**
   * Defaults to true and can be switched at runtime; shouldHighlightFullLines reads it on each
   * call.
   */
  private boolean lineHighlightingEnabled = true;

  @Override
  public boolean shouldHighlightFullLines() {
    return lineHighlightingEnabled;
  }

  public void setLineHighlightingEnabled(boolean lineHighlightingEnabled) {
    this.lineHighlightingEnabled = lineHighlightingEnabled;
  }

  @Override
  public CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle, CoverageViewManager.StateBean stateBean) {
    // Coverage is shown in a directory tree, using the same annotator as the editor.
    return new DirectoryCoverageViewExtension(project, getCoverageAnnotator(project), suiteBundle, stateBean);
  }

  /**
   * The "#" prefix plus the class name forms the logger category used for the error logged in
   * postProcessExecutableLines.
   */
  private static final Logger logger = Logger.getInstance("#" + PyCoverageEngine.class.getName());
}
