/*
 * Opens a site with two templates, runs the migration processor made for the first, then hands it
 * the second through refreshElements and runs it again. Each run must rewrite the pagination
 * variable of the file the processor currently holds: next in a.html, page in b.html.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

/** The template-variable migration run again, as its preview's rerun does, on the file that refreshElements hands it. */
public class DjangoTemplateVariablesMigrateProcessorTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void rerunMigratesTheRefreshedFile() throws IOException {
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    // TEMPLATE_DIRS points at templates, so both files count as Django templates.
    folder.djangoSite("TEMPLATE_DIRS = ('templates',)\n", "");
    File first = folder.write("templates/a.html", "{{ next }}\n");
    File second = folder.write("templates/b.html", "{{ page }}\n");
    Project project = Launcher.openProject(folder.getRoot());
    DjangoTemplateVariablesMigrateProcessor processor = new DjangoTemplateVariablesMigrateProcessor(project, (DjangoTemplateFileImpl)Launcher.psiFile(first));
    processor.run();
    // next becomes page_obj.next_page_number in the first run.
    assertEquals("{{ page_obj.next_page_number }}\n", Launcher.psiFile(first).getText());
    processor.refreshElements(new PsiElement[] {Launcher.psiFile(second)});
    // After the refresh the same processor works on b.html, where page becomes page_obj.number.
    processor.run();
    assertEquals("{{ page_obj.number }}\n", Launcher.psiFile(second).getText());
  }
}
