// Stand-in for the host's class: the stub indexes, built from the project's files: each element whose node type is a
// stub element type is put under the keys that type gives its stub (once per file text).
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike the platform, which reads persistent indexes over all indexed files, this stub walks only
 * the files under the project's base directory on each call and builds their occurrences itself,
 * keeping them per file until its text changes; with no base directory it finds nothing.
 */
public class StubIndex {
  /** Per file: the text it was indexed at, then (index key, key, element) for each occurrence. */
  private static final Map<PsiFile, List<Object[]>> OCCURRENCES = new WeakHashMap<>();

  public static <K, Psi> Collection<Psi> getElements(StubIndexKey<K, Psi> indexKey, K key, Project project,
                                                    GlobalSearchScope scope, Class<Psi> requiredClass) {
    List<Psi> result = new ArrayList<>();
    VirtualFile baseDir = project.getBaseDir();
    for (VirtualFile file : baseDir == null ? new ArrayList<VirtualFile>() : VfsUtil.collectChildrenRecursively(baseDir)) {
      PsiFile psiFile = file.isDirectory() || !scope.contains(file) ? null : PsiManager.getInstance(project).findFile(file);
      if (psiFile == null) continue;
      for (Object[] occurrence : occurrences(psiFile)) {
        if (occurrence[0] == indexKey && key.equals(occurrence[1]) && requiredClass.isInstance(occurrence[2])) result.add(requiredClass.cast(occurrence[2]));
      }
    }
    return result;
  }

  private static synchronized List<Object[]> occurrences(PsiFile file) {
    String text = file.getText();
    List<Object[]> occurrences = OCCURRENCES.get(file);
    if (occurrences != null && occurrences.get(0)[0].equals(text)) return occurrences.subList(1, occurrences.size());
    occurrences = new ArrayList<>();
    occurrences.add(new Object[]{text});
    index(file.getNode(), occurrences);
    OCCURRENCES.put(file, occurrences);
    return occurrences.subList(1, occurrences.size());
  }

  @SuppressWarnings("unchecked")
  private static void index(ASTNode node, List<Object[]> occurrences) {
    if (node.getElementType() instanceof IStubElementType) {
      IStubElementType<StubElement, PsiElement> type = (IStubElementType<StubElement, PsiElement>)node.getElementType();
      PsiElement element = node.getPsi();
      StubElement stub = type.createStub(element, null);
      if (stub != null) {
        type.indexStub(stub, new IndexSink() {
          @Override
          public <P, K> void occurrence(StubIndexKey<K, P> indexKey, K value) {
            occurrences.add(new Object[]{indexKey, value, element});
          }
        });
      }
    }
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) index(child, occurrences);
  }
}
