/*
 * Builds file references for static and media paths written in Django templates. The prefix given
 * to the set, such as STATIC_URL or get_media_prefix, decides through getRoots whether the static
 * folders, the media folders or nothing are searched. When a root is a prefixed virtual directory,
 * getPsiDirectory puts an unnamed synthetic root in its place. Below that root sits a chain of
 * DjangoStaticPrefix items, one per prefix segment, ending at the real folder's contents. A path
 * like "css/lib/a.css" thus resolves segment by segment through the prefix before reaching real
 * files.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.SyntheticFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.templateLanguages.TemplateFileReference;
import com.jetbrains.python.templateLanguages.TemplateFileReferenceSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoStaticFileReferenceSet extends TemplateFileReferenceSet {

  private static final String STATIC_PREFIX_TAG = "get_static_prefix";
  private static final String MEDIA_PREFIX_TAG = "get_media_prefix";

  /**
   * Names accepted by isUrlPrefix after trimming, so both the settings variables and the prefix
   * tags count.
   */
  private static final Set<String> urlPrefixes = Sets.newHashSet("STATIC_URL", "MEDIA_URL", STATIC_PREFIX_TAG, MEDIA_PREFIX_TAG);

  /**
   * Compared after trimming in getRoots; the two-argument constructor sets it to STATIC_URL.
   */
  private final String prefix;

  public DjangoStaticFileReferenceSet(@Nullable String str, @NotNull PsiElement element) {
    this(str, "STATIC_URL", element, null);
  }

  public DjangoStaticFileReferenceSet(@Nullable String str,
                                      @Nullable String prefix,
                                      @NotNull PsiElement element,
                                      @Nullable PsiReferenceProvider provider) {
    super(str, element, provider);
    this.prefix = prefix;
  }

  /**
   * Prefixed directories only apply to paths starting with their prefix;
   * the prefix segments are exposed as synthetic directories.
   */
  @Nullable
  @Override
  protected PsiFileSystemItem getPsiDirectory(@Nullable Module module, VirtualFile dirVFile) {
    if (dirVFile instanceof DjangoTemplateManager.PrefixedVirtualDirectory) {
      DjangoTemplateManager.PrefixedVirtualDirectory pvDir = (DjangoTemplateManager.PrefixedVirtualDirectory)dirVFile;
      // PSI for the real folder behind the prefix wrapper; the synthetic chain ends by delegating
      // to its children.
      PsiFileSystemItem directory = super.getPsiDirectory(module, pvDir.getVirtualFile());

      // A prefixed directory only contributes when this path starts with its prefix, or when the
      // path's completed segments begin the prefix; otherwise the root gives nothing here.
      String pathString = getPathString();
      // Example with prefix "css/lib/": path "css/lib/a.css" passes the first test, "css/x" passes
      // the second because the prefix starts with "css/", and "js/a.js" fails both and returns
      // null. A path with no '/' gives substring(0, 0), the empty string, which every prefix
      // starts with, so single-segment paths always pass.
      if (!pathString.startsWith(pvDir.getPrefix()) &&
          !pvDir.getPrefix().startsWith(pathString.substring(0, pathString.lastIndexOf('/') + 1))) return null;

      // Splits the prefix text into FileReferences, one per segment, each becoming one
      // DjangoStaticPrefix level.
      List<FileReference> references = reparse(pvDir.getPrefix(), getStartInElement());

      // With no segments there is nothing to mirror, so control falls through to the plain
      // directory below.
      if (!references.isEmpty()) {
        return createPrefixSyntheticFileSystemItem(directory, references, pvDir.getPrefixElement());
      }
    }
    return super.getPsiDirectory(module, dirVFile);
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Paths starting with '.', such as "./a.png" or "../b.css", get an empty list instead of the
    // default contexts.
    if (getPathString().startsWith(".")) return ContainerUtil.newArrayList();
    return super.computeDefaultContexts();
  }

  private PsiFileSystemItem createPrefixSyntheticFileSystemItem(@NotNull PsiFileSystemItem input,
                                                                @NotNull List<FileReference> references,
                                                                @NotNull PyStringLiteralExpression navigationElement) {
    // Synthetic root whose only child is the first prefix segment
    return new SyntheticFileSystemItem(input.getProject()) {
      @Override
      public boolean isValid() {
        return true;
      }

      @Override
      public boolean isDirectory() {
        return true;
      }

      @NotNull
      @Override
      public PsiElement getNavigationElement() {
        return navigationElement;
      }

      @Override
      public boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor) {
        // The sole child is the first prefix level, holding every segment reference and this root
        // as its parent.
        return processFileSystemItem(processor, new DjangoStaticPrefix(input, this, references, navigationElement));
      }

      @Nullable
      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiFileSystemItem getParent() {
        return null;
      }

      @NotNull
      @Override
      public String getName() {
        // The root has no segment of its own, so the first visible path segment is the first
        // prefix level.
        return "";
      }

      @Override
      public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        throw new IncorrectOperationException();
      }
    };
  }

  /**
   * Null or empty input gives false; otherwise surrounding whitespace is ignored, so " MEDIA_URL "
   * matches.
   */
  public static boolean isUrlPrefix(String s) {
    if (StringUtil.isEmpty(s)) return false;
    s = s.trim();
    return urlPrefixes.contains(s);
  }

  @NotNull
  @Override
  protected List<VirtualFile> getRoots(@NotNull Module module) {
    String prefix = this.prefix.trim();

    // Unknown prefixes yield an empty root list, so no file can resolve.
    if ("STATIC_URL".equals(prefix) || STATIC_PREFIX_TAG.equals(prefix))
      return DjangoTemplateManager.getInstance(module).getStaticFolderList();
    else if ("MEDIA_URL".equals(prefix) || MEDIA_PREFIX_TAG.equals(prefix))
      return DjangoTemplateManager.getInstance(module).getMediaFolderList();
    else return Lists.newArrayList();
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    return new DjangoStaticFileReference(this, range, index, text);
  }

  /**
   * Reports an unresolved path as "Static file '<text>' not found".
   */
  public static class DjangoStaticFileReference extends TemplateFileReference {

    public DjangoStaticFileReference(@NotNull TemplateFileReferenceSet fileReferenceSet,
                                     TextRange range,
                                     int index,
                                     String text) {
      super(fileReferenceSet, range, index, text);
    }

    @Nullable
    @Override
    public String getUnresolvedDescription() {
      return "Static file '" + getCanonicalText() + "' not found";
    }
  }

  /**
   * One level of the prefix chain, named after the first of its remaining references. With prefix
   * "static/css/", references [static, css] give "static" whose child is "css", and "css" exposes
   * the real folder's children.
   */
  public static class DjangoStaticPrefix extends SyntheticFileSystemItem {
    private final PsiFileSystemItem root;
    private final PsiFileSystemItem parent;
    private final List<FileReference> references;
    private final String text;
    private final PyStringLiteralExpression expression;

    DjangoStaticPrefix(PsiFileSystemItem root, PsiFileSystemItem parent, List<FileReference> references,
                       PyStringLiteralExpression expression) {
      super(root.getProject());
      this.root = root;
      this.parent = parent;
      this.references = references;
      this.text = references.get(0).getText();
      this.expression = expression;
    }

    @Override
    public boolean isValid() {
      return true;
    }

    @NotNull
    @Override
    public PsiElement getNavigationElement() {
      return expression;
    }

    @Override
    public boolean isDirectory() {
      return true;
    }

    @Nullable
    @Override
    public VirtualFile getVirtualFile() {
      // Only the last level stands for the real folder; intermediate levels have no file behind
      // them.
      if (references.size() > 1) return null;
      return root.getVirtualFile();
    }

    @Override
    public boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor) {
      if (references.size() > 1) {
        List<FileReference> refs = Lists.newArrayList(references);
        refs.remove(0);
        return processFileSystemItem(processor, new DjangoStaticPrefix(root, this, refs, expression));
      } else {
        return root.processChildren(processor);
      }
    }

    @Override
    public void checkSetName(String name) throws IncorrectOperationException {}

    @Override
    public PsiFileSystemItem getParent() {
      return parent;
    }

    @Override
    public String getText() {
      return text;
    }

    @Override
    @NotNull
    public String getName() {
      return text;
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
      // Renaming any level replaces the whole string literal with a new literal holding just the
      // new name.
      return expression.replace(PyElementGenerator.getInstance(getProject()).createStringLiteral(expression, name));
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
      // Levels built from the same literal count as equivalent, whatever segment they represent.
      return another instanceof DjangoStaticPrefix && another.getNavigationElement().equals(getNavigationElement());
    }
  }
}
