/*
 * Loads coverage.py results into the platform's ProjectData. loadCoverageData runs coverage.py's
 * xml command on the session data file, parses the report, and stores each file's line hits under
 * its path; toLocal maps that path when setPathMapper has supplied mappings. A failure is logged
 * and returns whatever was gathered so far, and the temporary report, once created, is deleted.
 */
package com.jetbrains.python.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.sdk.PythonSdkType;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads coverage.py data: coverage.py turns it into its XML report, whose line hits are read by file (absolute path).
 */
public class PyCoverageRunner extends CoverageRunner {
  private static final Logger LOG = Logger.getInstance(PyCoverageRunner.class);
  @Nullable
  private PathMappingSettings pathMapper;

  @Override
  public ProjectData loadCoverageData(@NotNull final File sessionDataFile, @Nullable final CoverageSuite baseCoverageSuite) {
    final ProjectData result = new ProjectData();
    File xml = null;
    try {
      xml = File.createTempFile("coverage", ".xml");
      final GeneralCommandLine cmd = new GeneralCommandLine();
      // The report is produced with the interpreter of the SDK that findPythonSdk(null) returns.
      cmd.setExePath(PythonSdkType.findPythonSdk(null).getHomePath());
      cmd.getParametersList().add(PythonHelper.COVERAGE.asParamString());
      cmd.getParametersList().add("xml");
      cmd.getParametersList().add("-o");
      cmd.getParametersList().add(xml.getPath());
      PyCoverageUtil.addCoverageFileEnv(cmd, sessionDataFile.getPath());
      if (baseCoverageSuite instanceof PyCoverageSuite && !StringUtil.isEmpty(((PyCoverageSuite)baseCoverageSuite).getWorkingDirectory())) {
        cmd.setWorkDirectory(((PyCoverageSuite)baseCoverageSuite).getWorkingDirectory());
      }
      final Process process = cmd.createProcess();
      try {
        // A non-zero exit returns an empty result without reading the report; the process is
        // destroyed either way.
        if (process.waitFor() != 0) return result;
      }
      finally {
        process.destroy();
      }
      final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
      final NodeList sources = root.getElementsByTagName("source");
      final NodeList classes = root.getElementsByTagName("class");
      for (int i = 0; i < classes.getLength(); i++) {
        final Element aClass = (Element)classes.item(i);
        final NodeList lines = aClass.getElementsByTagName("line");
        // The array is sized from the last line element's number plus one, so the index equals the
        // line number: a last line of 42 gives 43 slots, and a class with no lines gets one empty
        // slot. This needs the report to list lines in ascending order.
        final LineData[] data = new LineData[lines.getLength() == 0 ? 1 :
          Integer.parseInt(((Element)lines.item(lines.getLength() - 1)).getAttribute("number")) + 1];
        for (int j = 0; j < lines.getLength(); j++) {
          final Element line = (Element)lines.item(j);
          final int number = Integer.parseInt(line.getAttribute("number"));
          data[number] = new LineData(number, null);
          data[number].setHits(Integer.parseInt(line.getAttribute("hits")));
        }
        // The first source the file lies in (coverage.py may list an empty one before the project's folder).
        File file = new File(sources.getLength() > 0 ? sources.item(0).getTextContent().trim() : "", aClass.getAttribute("filename"));
        // When the first source does not hold the file, later sources are tried in order until one
        // does; if none does, the path built from the first source is kept.
        for (int j = 1; j < sources.getLength() && !file.exists(); j++) {
          final File inSource = new File(sources.item(j).getTextContent().trim(), aClass.getAttribute("filename"));
          if (inSource.exists()) file = inSource;
        }
        final String path = FileUtil.toSystemIndependentName(file.getPath());
        // The path is made system-independent first, e.g. C:\proj\a.py becomes C:/proj/a.py, and
        // then mapped.
        result.getOrCreateClassData(toLocal(path)).setLines(data);
      }
    }
    catch (Exception e) {
      LOG.warn("Cannot read coverage data " + sessionDataFile, e);
    }
    finally {
      if (xml != null) xml.delete();
    }
    return result;
  }

  @NotNull
  private String toLocal(@NotNull final String path) {
    if (pathMapper != null) {
      for (final PathMappingSettings.PathMapping mapping : pathMapper.getPathMappings()) {
        // The first mapping whose remote root is a prefix wins: with remote /srv/app and local
        // /home/u/app, /srv/app/views.py becomes /home/u/app/views.py.
        if (path.startsWith(mapping.getRemoteRoot())) return mapping.getLocalRoot() + path.substring(mapping.getRemoteRoot().length());
      }
    }
    return path;
  }

  @Override
  public void setPathMapper(@Nullable final PathMappingSettings pathMapper) {
    this.pathMapper = pathMapper;
  }

  @Override
  public String getPresentableName() {
    return "coverage.py";
  }

  @Override
  public String getId() {
    return "coverage.py";
  }

  @Override
  public String getDataFileExtension() {
    return "coverage";
  }

  @Override
  public boolean acceptsCoverageEngine(@NotNull final CoverageEngine engine) {
    // This runner reads data only for the Python coverage engine.
    return engine instanceof PyCoverageEngine;
  }
}
