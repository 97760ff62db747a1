/*
 * Builds a file-based index whose keys are the names of block tags found in Django template files,
 * with no values. Only HTML and XML files outside jar archives are fed to MyDataIndexer. It takes
 * the Django template view of each file, walks it with Visitor to collect block names and turns
 * them into keys. getItemsByName, called by the line marker provider, gathers the block-name
 * elements a definitions search finds for a given block name.
 */
package com.jetbrains.django.lang.template;

import com.google.common.collect.Lists;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.searches.DefinitionsScopedSearch;
import com.intellij.util.Processor;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;

import gnu.trove.THashMap;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DjangoBlockInheritanceIndex extends ScalarIndexExtension<String> {
  /**
   * Public identifier under which the index is registered and queried; keys are block names and
   * values are Void.
   */
  public static final ID<String, Void> DJANGO_BLOCK_INHERITANCE_INDEX = ID.create("DjangoBlockInheritanceIndex");

  /**
   * The platform rebuilds stored index data when getVersion changes, so raise this whenever the
   * keys produced for a file change.
   */
  private static final int INDEX_VERSION = 2;

  private final DataIndexer<String, Void, FileContent> indexer = new MyDataIndexer();

  @NotNull
  @Override
  public ID<String, Void> getName() {
    return DJANGO_BLOCK_INHERITANCE_INDEX;
  }

  @Override
  public int getVersion() {
    return INDEX_VERSION;
  }

  @Override
  public boolean dependsOnFileContent() {
    // True because the keys come from parsing each file's text, not from its name or path.
    return true;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(HtmlFileType.INSTANCE, XmlFileType.INSTANCE) {
      @Override
      public boolean acceptInput(@NotNull VirtualFile file) {
        // Files inside jar archives are rejected even when their type matches.
        return !(file.getFileSystem() instanceof JarFileSystem);
      }
    };
  }

  @NotNull
  @Override
  public DataIndexer<String, Void, FileContent> getIndexer() {
    return indexer;
  }

  private static class MyDataIndexer implements DataIndexer<String, Void, FileContent> {
    @NotNull
    @Override
    public Map<String, Void> map(@NotNull FileContent inputData) {
      PsiFile file = inputData.getPsiFile();

      // Every value is null, so a block name that appears several times in one file collapses to a
      // single key.
      Map<String, Void> result = new THashMap();
      PsiFile templateFile = DjangoTemplateLanguage.getDjangoTemplateFile(file);
      // Files with no Django template view, or whose view is another implementation, produce an
      // empty map.
      if (templateFile instanceof DjangoTemplateFileImpl) {
        List<String> blockNames = getBlockNames((DjangoTemplateFileImpl) templateFile);

        for (String blockName : blockNames) {
          result.put(blockName, null);
        }
      }

      return result;
    }
  }

  /**
   * Returns the elements a definitions search finds for the given block name, keeping only
   * DjangoBlockNameImpl instances in the search's own order. The list is empty when nothing is
   * found.
   */
  public static List<DjangoBlockNameImpl> getItemsByName(DjangoBlockNameImpl blockName) {
    final List<DjangoBlockNameImpl> result = Lists.newArrayList();

    DefinitionsScopedSearch.search(blockName).forEach(new Processor<PsiElement>() {
      @Override
      public boolean process(PsiElement element) {

        if (element instanceof DjangoBlockNameImpl) {
          result.add((DjangoBlockNameImpl) element);
        }

        // Returning true keeps the search running, so every result is offered; non-block-name
        // results are simply skipped above.
        return true;
      }
    });

    return result;
  }

  private static List<String> getBlockNames(@NotNull DjangoTemplateFileImpl djangoTemplateFile) {
    final Visitor visitor = new Visitor();
    djangoTemplateFile.accept(visitor);

    return visitor.getBlockNames();
  }

  private static class Visitor extends DjangoTemplateRecursiveVisitor {
    /**
     * Collected in visit order; a name repeated in the file appears once per tag here and is
     * deduplicated only by the map in MyDataIndexer.
     */
    private List<String> blockNames = Lists.newArrayList();

    @Override
    public void visitBlockTag(DjangoBlockTag includeTag) {
      String blockName = includeTag.getBlockName();
      // Block tags whose name cannot be read are left out, so no null key reaches the index.
      if (blockName != null) {
        blockNames.add(blockName);
      }
    }

    public List<String> getBlockNames() {
      return blockNames;
    }
  }
}
