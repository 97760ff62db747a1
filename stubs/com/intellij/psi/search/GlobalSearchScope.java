// Stand-in for the host's class: the files a search looks at; here always the whole project.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class GlobalSearchScope {
  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope();
  }
}
