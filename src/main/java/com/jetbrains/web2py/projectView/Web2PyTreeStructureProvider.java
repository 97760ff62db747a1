/*
 * Replaces directory nodes in the project view tree of a web2py project with dedicated node types.
 * Whether the project is web2py is checked once, in the constructor, so this instance never sees
 * later changes to that answer. For such a project, the directory that is the project base dir
 * becomes a Web2PyBaseDirNode. Among that node's children, a directory holding a "gluon"
 * subdirectory becomes a Web2PyLibDirNode, and every other node is kept as given.
 */
package com.jetbrains.web2py.projectView;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.web2py.Web2PyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyTreeStructureProvider implements TreeStructureProvider, DumbAware {
  private final Project project;
  private final boolean web2PyProject;

  public Web2PyTreeStructureProvider(Project project) {
    this.project = project;
    web2PyProject = Web2PyUtils.isWeb2PyProject(this.project);
  }

  @Override
  @NotNull
  public Collection<AbstractTreeNode> modify(@NotNull AbstractTreeNode parent, @NotNull Collection<AbstractTreeNode> children, ViewSettings settings) {
    if (!web2PyProject) {
      return children;
    }
    List<AbstractTreeNode> result = new ArrayList<AbstractTreeNode>();
    for (AbstractTreeNode node : children) {
      Object nodeValue = node.getValue();
      if (nodeValue instanceof PsiDirectory) {
        // Compares the node's virtual file with the project base dir, so only the top project
        // directory is marked as the base node.
        boolean isBaseDir = ((PsiDirectory)nodeValue).getVirtualFile().equals(project.getBaseDir());
        boolean hasGluon = ((PsiDirectory)nodeValue).findSubdirectory("gluon") != null;
        // This matches only one level below the base node, because only a Web2PyBaseDirNode parent
        // qualifies, and that parent is made by this method.
        if (hasGluon && parent instanceof Web2PyBaseDirNode) {
          result.add(new Web2PyLibDirNode(project, (PsiDirectory) nodeValue, settings));
        } else {
          if (isBaseDir) result.add(new Web2PyBaseDirNode(project, (PsiDirectory) nodeValue, settings));
          else result.add(node);
        }
      }
      else result.add(node);
    }
    return result;
  }

  @Override
  @Nullable
  public Object getData(Collection<AbstractTreeNode> collection, String s) {
    // No data is provided for any key.
    return null;
  }
}
