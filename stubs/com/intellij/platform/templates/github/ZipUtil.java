// Stand-in for the host's class: unpacks an archive into a folder (with java.util.zip).
package com.intellij.platform.templates.github;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
  /** Unpacks the archive into the folder; with unwrapSingleTopLevelFolder, the content of an archive's one top folder. */
  public static void unzipWithProgressSynchronously(Project project, String progressTitle, File zipArchive, File extractToDir,
                                                    boolean unwrapSingleTopLevelFolder) throws GeneratorException {
    // Project and progressTitle are ignored and no progress is shown, unlike the IntelliJ
    // Platform, which unpacks under a modal progress dialog with that title.
    try (ZipFile zip = new ZipFile(zipArchive)) {
      List<? extends ZipEntry> entries = Collections.list(zip.entries());
      String top = entries.isEmpty() ? "" : entries.get(0).getName().replaceFirst("/.*", "") + "/";
      boolean unwrap = unwrapSingleTopLevelFolder && entries.stream().allMatch(entry -> entry.getName().startsWith(top));
      for (ZipEntry entry : entries) {
        String name = unwrap ? entry.getName().substring(top.length()) : entry.getName();
        File target = new File(extractToDir, name);
        if (!target.getCanonicalPath().startsWith(extractToDir.getCanonicalPath())) throw new GeneratorException("Cannot unzip " + entry.getName());
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry)) {
          Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    catch (IOException e) {
      throw new GeneratorException("Cannot unzip " + zipArchive + ": " + e.getMessage());
    }
  }
}
