/*
 * Runs as a write command after pcreate to wire the chosen template engine into the generated
 * project. run refreshes the project tree from disk and reads the template language, stopping if
 * none is set. It inserts a config.include line just below the Configurator line in the package's
 * __init__.py. addIncludeToIniFile then adds a pyramid.includes line right after the [app:main]
 * header in development.ini and production.ini. All edits go through IntelliJ Documents rather
 * than raw file writes.
 */
package com.jetbrains.pyramid.project;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

final class PyramidProjectGeneratorTemplateEngineAction
  extends WriteCommandAction
{
  final VirtualFile projectRoot;
  final PyramidNewProjectSettings settings;

  PyramidProjectGeneratorTemplateEngineAction(Project project, PsiFile[] files, final VirtualFile projectRoot, PyramidNewProjectSettings settings)
  {
    super(project, files);
    this.projectRoot = projectRoot;
    this.settings = settings;
  }

  @Override
  protected void run(@NotNull Result result)
    throws Throwable
  {
    // A synchronous recursive refresh makes the files pcreate wrote outside the IDE visible to
    // findChild below.
    this.projectRoot.refresh(false, true);
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    String templateLanguage = this.settings.getTemplateLanguage();
    if (templateLanguage == null) {
      return;
    }
    VirtualFile packageDir = this.projectRoot.findChild(this.projectRoot.getName().toLowerCase());
    if (packageDir != null) {
      VirtualFile initFile = packageDir.findChild("__init__.py");
      if (initFile != null) {
        initFile.refresh(false, false);
        Document document = documentManager.getDocument(initFile);
        if (document == null) {
          // This returns from all of run, so neither ini file is edited when __init__.py has no
          // document.
          return;
        }
        boolean configFound = false;
        for (int i = 0; i < document.getLineCount(); i++) {
          int startOffset = document.getLineStartOffset(i);
          int endOffset = document.getLineEndOffset(i);
          String line = document.getCharsSequence().subSequence(startOffset, endOffset).toString();
          // The flag makes the insert happen at the start of the line after the match, e.g. "
          // config.include('pyramid_chameleon')" right below "config =
          // Configurator(settings=settings)". The break adds it only once, and a match on the last
          // line inserts nothing.
          if (configFound)
          {
            document.insertString(startOffset, "    config.include('pyramid_" + templateLanguage.toLowerCase() + "')\n");
            break;
          }
          if (line.contains("config = Configurator")) {
            configFound = true;
          }
        }
      }
    }
    VirtualFile developmentIni = this.projectRoot.findChild("development.ini");
    if (developmentIni != null) {
      addIncludeToIniFile(templateLanguage, developmentIni);
    }
    VirtualFile productionIni = this.projectRoot.findChild("production.ini");
    if (productionIni != null) {
      addIncludeToIniFile(templateLanguage, productionIni);
    }
  }

  /**
   * Used for both ini files despite the parameter name.
   */
  private void addIncludeToIniFile(@NonNls @NotNull String language, @NotNull VirtualFile developmentIni)
  {
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    developmentIni.refresh(false, false);
    Document document = documentManager.getDocument(developmentIni);
    if (document == null) {
      return;
    }
    boolean sectionFound = false;
    for (int i = 0; i < document.getLineCount(); i++) {
      int startOffset = document.getLineStartOffset(i);
      int endOffset = document.getLineEndOffset(i);
      String line = document.getCharsSequence().subSequence(startOffset, endOffset).toString();
      if (sectionFound) {
        // Inserted right below the header, e.g. "[app:main]" followed by "pyramid.includes =
        // pyramid_chameleon". The header must start the line exactly, and a header on the final
        // line gets no insert.
        document.insertString(startOffset, "pyramid.includes = pyramid_" + language.toLowerCase() + "\n");
        break;
      }
      if (line.startsWith("[app:main]")) {
        sectionFound = true;
      }
    }
  }
}
