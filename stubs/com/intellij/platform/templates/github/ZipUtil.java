// Stand-in for the host's class: unpacks a downloaded archive; it needs the host's download, which is not here.
package com.intellij.platform.templates.github;

import com.intellij.openapi.project.Project;

import java.io.File;

public class ZipUtil {
  public static void unzipWithProgressSynchronously(Project project, String progressTitle, File zipArchive, File extractToDir,
                                                    boolean unwrapSingleTopLevelFolder) throws GeneratorException {
    throw new GeneratorException("Cannot unzip " + zipArchive + ": the host's downloads are not available");
  }
}
