package com.jetbrains.web2py.projectView;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

/** The project view's node of a web2py project's folder; its web2py folder below becomes a library node. */
public class Web2PyBaseDirNode extends PsiDirectoryNode {
  public Web2PyBaseDirNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
    super(project, value, viewSettings);
  }
}
