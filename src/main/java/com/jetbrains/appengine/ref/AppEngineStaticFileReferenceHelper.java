/*
 * Supplies file-reference contexts and roots for a module with an App Engine facet, built from the
 * static_dir handlers listed in the app's YAML config. getContexts and getRoots both go through
 * getStaticDirectories, which reads the top-level "handlers" entries, pairs each url with its
 * static_dir and wraps every existing directory in an AppEngineStaticDirectory. That synthetic
 * item takes the handler URL as its name, has no parent, and passes its virtual file and child
 * listing to the real directory. References therefore see a top-level item named like the URL
 * whose contents are those of the static folder. isMine claims any file in project content,
 * whether or not its module has the facet.
 */
package com.jetbrains.appengine.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.SyntheticFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.search.PsiElementProcessor;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.util.AppEngineUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLCompoundValue;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;
import org.jetbrains.yaml.psi.YAMLSequence;

public class AppEngineStaticFileReferenceHelper extends FileReferenceHelper {

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> getContexts(Project project, @NotNull VirtualFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    if (module == null) return Collections.emptyList();
    return getStaticDirectories(project, module);
  }

  /**
   * Returns an empty list when the module has no facet config or no app YAML is found; otherwise
   * there is one entry for each handler that has both a url and a static_dir naming an existing
   * directory.
   */
  private static List<PsiFileSystemItem> getStaticDirectories(Project project, Module module) {
    AppEngineFacetConfiguration config = AppEngineFacet.getConfig(module);
    if (config == null) return Collections.emptyList();
    YAMLFile yaml = AppEngineUtil.getAppYaml(project, config.getProjectRoot());
    if (yaml == null) return Collections.emptyList();

    List<PsiFileSystemItem> result = new ArrayList<PsiFileSystemItem>();

    for (YAMLDocument document : yaml.getDocuments()) {
      for (PsiElement element : document.getChildren()) {
        // Only direct children of each document are checked, so a "handlers" key counts only at
        // the top level.
        if (element instanceof YAMLKeyValue && "handlers".equals(((YAMLKeyValue)element).getKeyText())) {
          PsiElement value = ((YAMLKeyValue)element).getValue();
          if (value != null && value instanceof YAMLCompoundValue) {
            for (YAMLPsiElement fields : ((YAMLCompoundValue)value).getYAMLElements()) {
              // Each handler is a sequence item; keys other than url and static_dir are ignored,
              // and if a key repeats, the last value wins.
              if (fields instanceof YAMLSequence) {
                String url = null;
                String directory = null;
                for (YAMLKeyValue keyValue : ((YAMLSequence)fields).getKeysValues()) {
                  String key = keyValue.getKeyText();
                  String valueText = keyValue.getValueText();
                  if ("url".equals(key)) {
                    url = valueText;
                  }
                  else if ("static_dir".equals(key)) {
                    directory = valueText;
                  }
                }
                if (url != null && directory != null) {
                  // Leading slashes are dropped so that both values are relative. For example, url
                  // "/stylesheets" with static_dir "/static/css" becomes "stylesheets", and the
                  // folder "static/css" is looked up under the project base directory, not the
                  // facet root.
                  url = url.startsWith("/") ? url.substring(1) : url;
                  directory = directory.startsWith("/") ? directory.substring(1) : directory;
                  VirtualFile file = project.getBaseDir().findFileByRelativePath(directory);
                  if (file != null && file.isDirectory()) {
                    PsiDirectory psiDirectory = PsiManager.getInstance(project).findDirectory(file);
                    result.add(new AppEngineStaticDirectory(project, psiDirectory, url));
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> getRoots(@NotNull Module module) {
    return getStaticDirectories(module.getProject(), module);
  }

  @Override
  public boolean isMine(Project project, @NotNull VirtualFile file) {
    // Membership depends only on project content, so files in modules without the facet are
    // accepted too; getContexts then returns nothing for them.
    return ProjectRootManager.getInstance(project).getFileIndex().isInContent(file);
  }

  /**
   * A null parent makes each item a root, and getName returns the handler URL rather than the
   * directory's own name.
   */
  private static class AppEngineStaticDirectory extends SyntheticFileSystemItem {
    private final PsiDirectory directory;
    private final String name;

    public AppEngineStaticDirectory(Project project, PsiDirectory directory, String name) {
      super(project);
      this.directory = directory;
      this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
      return name;
    }

    @Nullable
    @Override
    public PsiFileSystemItem getParent() {
      return null;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return directory.getVirtualFile();
    }

    @Override
    public boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor) {
      return directory.processChildren(processor);
    }
  }
}
