/*
 * Reports the module's selected template language for a file whose name matches a filename
 * association of one of the module's template file types, and null otherwise, meaning no
 * substitution. The lookup runs inside a read action. An injected file is first mapped to its host
 * file, and a cached PSI copy is mapped back to its original file, so the module and settings come
 * from the real file. If the module, its selected language or a name match is missing, the result
 * is null.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyTemplateLanguageSubstitutor extends LanguageSubstitutor {

  public static PyTemplateLanguageSubstitutor INSTANCE = new PyTemplateLanguageSubstitutor();

  @Override
  public Language getLanguage(@NotNull final VirtualFile vFile, @NotNull final Project project) {
    // The PSI cache and module lookups below need read access, so the whole computation runs as a
    // read action and its result is returned directly.
    return (Language)ApplicationManager.getApplication().runReadAction(new NullableComputable<Language>() {

      @Override
      @Nullable
      public Language compute() {
        VirtualFile baseVFile = vFile instanceof VirtualFileWindow ? ((VirtualFileWindow)vFile).getDelegate() : vFile;
        PsiFile file = ((PsiManagerImpl)PsiManager.getInstance(project)).getFileManager().getCachedPsiFile(baseVFile);
        if (file != null) {
          // A cached PSI file may be a copy; its original file's virtual file is used instead, and
          // that can be null, which the next check handles.
          baseVFile = file.getOriginalFile().getVirtualFile();
        }
        if (baseVFile == null) return null;
        Module module = ModuleUtil.findModuleForFile(baseVFile, project);
        if (module == null) return null;
        TemplatesService templatesService = TemplatesService.getInstance(module);
        Language templateLanguage = templatesService.getSelectedTemplateLanguage();
        if (templateLanguage == null) return null;

        // Matching uses the name of vFile as passed in, not the resolved base file, so an injected
        // fragment is matched by its own name; e.g. if a template type is associated with *.html,
        // a file named index.html yields the selected language.
        final String fileName = vFile.getName();
        final FileTypeManager fileTypeManager = FileTypeManager.getInstance();
        for (FileType fileType : PyTemplatesServiceImpl.getTemplateFileTypes(module)) {
          for (FileNameMatcher matcher : fileTypeManager.getAssociations(fileType)) {
            if (matcher.accept(fileName)) {
              return templateLanguage;
            }
          }
        }
        return null;
      }
    });
  }
}
