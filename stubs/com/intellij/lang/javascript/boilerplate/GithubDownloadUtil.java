// Stand-in for the host's class: downloads a project template; the network is not used here.
package com.intellij.lang.javascript.boilerplate;

import com.intellij.openapi.project.Project;
import com.intellij.platform.templates.github.GeneratorException;

import java.io.File;

public class GithubDownloadUtil {
  public static void downloadContentToFileWithProgressSynchronously(Project project, String url, String progressTitle, File outputFile,
                                                                    String userName, String repositoryName, boolean retryOnError)
    throws GeneratorException {
    throw new GeneratorException("Cannot download " + url + ": the host's downloads are not available");
  }
}
