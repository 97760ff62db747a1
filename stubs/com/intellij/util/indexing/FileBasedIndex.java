// Stand-in for the host's class: the file-based indexes. Nothing is stored: a lookup runs the
// registered index's indexer over the files of the scope that its filter takes.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public class FileBasedIndex {
  private static final FileBasedIndex ourInstance = new FileBasedIndex();

  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }

  @NotNull
  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** Gives the processor each file of the scope whose keys hold one of the keys; false when it stops. */
  @SuppressWarnings("unchecked")
  public <K> boolean getFilesWithKey(@NotNull ID<K, ?> indexId, @NotNull Collection<K> dataKeys, @NotNull Processor<VirtualFile> processor,
                                     @NotNull GlobalSearchScope filter) {
    Project project = filter.getProject();
    for (Object registered : Launcher.extensions("com.intellij.fileBasedIndex")) {
      ScalarIndexExtension<K> extension = (ScalarIndexExtension<K>)registered;
      if (extension.getName() != indexId || project.getBaseDir() == null) continue;
      for (VirtualFile file : VfsUtil.collectChildrenRecursively(project.getBaseDir())) {
        if (file.isDirectory() || !filter.contains(file) || !extension.getInputFilter().acceptInput(file)) continue;
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        FileContent content = new FileContent() {
          @Override
          public PsiFile getPsiFile() {
            return psiFile;
          }
        };
        if (psiFile == null) continue;
        if (extension.getIndexer().map(content).keySet().stream().anyMatch(dataKeys::contains) && !processor.process(file)) return false;
      }
    }
    return true;
  }
}
