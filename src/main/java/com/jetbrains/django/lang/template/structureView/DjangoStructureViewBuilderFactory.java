/*
 * Supplies a structure-view builder only for Django template files whose template data language is
 * XML-based, and returns null for every other file. The builder's model pairs two PSI trees from
 * the same view provider: the template-data tree, cast to XmlFile, and the base-language Django
 * tree.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.xml.XmlFile;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoStructureViewBuilderFactory implements PsiStructureViewFactory {
  @Nullable
  @Override
  public StructureViewBuilder getStructureViewBuilder(final PsiFile file) {
    if (file.getViewProvider() instanceof TemplateLanguageFileViewProvider) {
      final TemplateLanguageFileViewProvider vProvider = (TemplateLanguageFileViewProvider)file.getViewProvider();
      // Both tests must pass: the XMLLanguage test is what makes the XmlFile cast in the model
      // constructor below valid for the template-data PSI.
      if (file instanceof DjangoTemplateFileImpl && vProvider.getTemplateDataLanguage() instanceof XMLLanguage) {
        return new TreeBasedStructureViewBuilder() {
          @NotNull
          @Override
          public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
            // Both PSI trees are read from the view provider each time a model is created, not
            // when the builder is made.
            return new DjangoStructureViewTreeModel((XmlFile)vProvider.getPsi(vProvider.getTemplateDataLanguage()),
                                                    vProvider.getPsi(vProvider.getBaseLanguage()),
                                                    editor);
          }
        };
      }
    }
    return null;
  }
}
