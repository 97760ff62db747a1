package com.jetbrains.web2py.projectView;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

/** The project view's node of the web2py folder (the one holding gluon), shown as the web2py library. */
public class Web2PyLibDirNode extends PsiDirectoryNode {
  public Web2PyLibDirNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
    super(project, value, viewSettings);
  }
}
