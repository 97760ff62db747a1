package com.jetbrains.django.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.sdk.PythonSdkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The references of a dotted name in a string, such as 'polls.views.index': one
 * DjangoItemReference per segment, each resolved inside what the one before it resolved to. The
 * filter says what the name may end in (package, module, class, function).
 */
public class DjangoItemReferenceSet {
  @NotNull
  private PsiElement element;
  @NotNull
  private final DjangoItemFilter filter;
  @Nullable
  private String prefix;
  private boolean shouldResolveDjangoRoot;
  @Nullable
  private List<DjangoItemReference> references;

  public DjangoItemReferenceSet(@NotNull PsiElement element, @NotNull DjangoItemFilter filter) {
    this.element = element;
    this.filter = filter;
  }

  /**
   * @param isLast whether the segment is the last one, which names the item itself
   */
  protected DjangoItemReference createDjangoReference(TextRange range, int index, String text, boolean isLast) {
    return new DjangoItemReference(this, range, index, text);
  }

  /**
   * Where the first segment is looked up: the Django project folder, the module's content roots
   * and the roots of its Python SDK.
   */
  @NotNull
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    final Set<VirtualFile> roots = new LinkedHashSet<>();
    final PsiDirectory projectRoot = DjangoUtil.getProjectRoot(element);
    if (projectRoot != null) {
      roots.add(projectRoot.getVirtualFile());
    }
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module != null) {
      roots.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    final Sdk sdk = PythonSdkType.getSdk(element);
    if (sdk != null) {
      roots.addAll(Arrays.asList(sdk.getRootProvider().getFiles(OrderRootType.CLASSES)));
    }
    final List<PsiFileSystemItem> result = new ArrayList<>();
    for (VirtualFile root : roots) {
      final PsiDirectory directory = element.getManager().findDirectory(root);
      if (directory != null) {
        result.add(directory);
      }
    }
    return result;
  }

  @NotNull
  public PsiElement getElement() {
    return element;
  }

  /** Takes the element that replaced the old one (e.g. after a rename); the segments are read anew. */
  public void setElement(@NotNull PsiElement element) {
    this.element = element;
    references = null;
  }

  @Nullable
  public String getPrefix() {
    return prefix;
  }

  /** A dotted prefix the first segment is appended to, such as the first argument of patterns(). */
  public void setPrefix(@Nullable String prefix) {
    this.prefix = prefix;
  }

  @NotNull
  public String withPrefix(@NotNull String path) {
    return ViewMethodReferenceProvider.withPrefix(path, prefix);
  }

  @NotNull
  public DjangoItemFilter getFilter() {
    return filter;
  }

  public boolean shouldResolveDjangoRoot() {
    return shouldResolveDjangoRoot;
  }

  /** Whether a segment may resolve to the Django project folder itself. */
  public void setShouldResolveDjangoRoot(boolean shouldResolveDjangoRoot) {
    this.shouldResolveDjangoRoot = shouldResolveDjangoRoot;
  }

  public DjangoItemReference getReference(int index) {
    return getReferences().get(index);
  }

  public int getReferenceCount() {
    return getReferences().size();
  }

  /** Offset of the first segment in the element, after the opening quote. */
  public int getStartInElement() {
    return ElementManipulators.getValueTextRange(element).getStartOffset();
  }

  @NotNull
  public PsiReference[] getAllReferences() {
    return getReferences().toArray(new PsiReference[0]);
  }

  @NotNull
  public List<PsiReference> getAllReferencesAsList() {
    return new ArrayList<PsiReference>(getReferences());
  }

  /**
   * One reference per dotted segment of the string value; an empty value gets none.
   */
  @NotNull
  private List<DjangoItemReference> getReferences() {
    if (references == null) {
      final List<DjangoItemReference> references = new ArrayList<>();
      final TextRange valueRange = ElementManipulators.getValueTextRange(element);
      final String value = valueRange.substring(element.getText());
      if (!value.isEmpty()) {
        final String[] segments = value.split("\\.", -1);
        int start = valueRange.getStartOffset();
        for (int i = 0; i < segments.length; i++) {
          final TextRange range = new TextRange(start, start + segments[i].length());
          references.add(createDjangoReference(range, i, segments[i], i == segments.length - 1));
          start = range.getEndOffset() + 1;
        }
      }
      this.references = references;
    }
    return references;
  }

  @NotNull
  public static DjangoItemReferenceSet createClassesReferenceSet(@NotNull PsiElement element) {
    return new DjangoItemReferenceSet(element, DjangoItemFilter.CLASSES);
  }

  @NotNull
  public static DjangoItemReferenceSet createPackagesReferenceSet(@NotNull PsiElement element) {
    return new DjangoItemReferenceSet(element, DjangoItemFilter.PACKAGES);
  }

  @NotNull
  public static DjangoItemReferenceSet createFilesReferenceSet(@NotNull PsiElement element) {
    return new DjangoItemReferenceSet(element, DjangoItemFilter.FILES);
  }

  @NotNull
  public static DjangoItemReferenceSet createFunctionsReferenceSet(@NotNull PsiElement element) {
    return new DjangoItemReferenceSet(element, DjangoItemFilter.FUNCTIONS);
  }

  @NotNull
  public static DjangoItemReferenceSet createClassesAndFunctionsReferenceSet(@NotNull PsiElement element) {
    return new DjangoItemReferenceSet(element, DjangoItemFilter.CLASSES_AND_FUNCTIONS);
  }
}
