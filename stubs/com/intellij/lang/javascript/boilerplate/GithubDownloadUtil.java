// Stand-in for the host's class: downloads a project template. The network is not used: the file named as the URL's
// last part in the folder of the "host.downloads" property stands in for the download.
package com.intellij.lang.javascript.boilerplate;

import com.intellij.openapi.project.Project;
import com.intellij.platform.templates.github.GeneratorException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GithubDownloadUtil {
  public static void downloadContentToFileWithProgressSynchronously(Project project, String url, String progressTitle, File outputFile,
                                                                    String userName, String repositoryName, boolean retryOnError)
    throws GeneratorException {
    File local = new File(System.getProperty("host.downloads", ""), url.substring(url.lastIndexOf('/') + 1));
    if (System.getProperty("host.downloads") == null || !local.isFile()) {
      throw new GeneratorException("Cannot download " + url + ": no network here, and no " + local.getName() + " in the host.downloads folder");
    }
    try {
      Files.copy(local.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      throw new GeneratorException("Cannot download " + url + ": " + e.getMessage());
    }
  }
}
