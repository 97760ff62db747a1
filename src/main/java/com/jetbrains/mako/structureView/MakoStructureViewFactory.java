/*
 * Supplies a structure view only for Mako files whose view provider is a template provider with
 * XMLLanguage, or a subclass of it, as the template data language. In every other case it returns
 * null. The builder creates a MakoStructureViewModel over the provider's Mako-language tree.
 */
package com.jetbrains.mako.structureView;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.Language;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.mako.psi.impl.MakoFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure view factory
 */
public class MakoStructureViewFactory implements PsiStructureViewFactory {
  @Nullable
  @Override
  public StructureViewBuilder getStructureViewBuilder(PsiFile psiFile) {
    // The provider type is checked before the cast on the next line.
    if (!(psiFile.getViewProvider() instanceof TemplateLanguageFileViewProvider)) return null;
    final TemplateLanguageFileViewProvider vProvider = (TemplateLanguageFileViewProvider)psiFile.getViewProvider();
    if (!(psiFile instanceof MakoFile)) return null;
    final Language language = vProvider.getTemplateDataLanguage();
    // instanceof also accepts subclasses of XMLLanguage.
    if (!(language instanceof XMLLanguage)) return null;
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      @Override
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        // The root comes from the provider's Mako-language PSI, cast to MakoFile, rather than from
        // the psiFile argument.
        MakoStructureViewModel model = new MakoStructureViewModel((MakoFile) vProvider.getPsi(MakoLanguage.INSTANCE), editor, vProvider);
        return model;
      }
    };
  }
}
