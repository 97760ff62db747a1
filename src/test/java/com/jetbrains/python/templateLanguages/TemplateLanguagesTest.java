/*
 * Runs the Python template-language settings end to end on projects built in a temporary folder.
 * The open helper writes an app/templates tree, builds a Project on it and runs every
 * directory-project configurator on its first module. The tests then read or change that module's
 * TemplatesService, meaning its template language and template folders. They check that the
 * language substitutor, the icon provider, template path references and the roots editor follow
 * each change. Only open sets the project and module fields; the two tests that open projects
 * through the launcher leave them unset.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.impl.ContentEntryImpl;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.python.module.PyContentEntriesEditor;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The template-language settings as plugin.xml joins them: auto-configuration, substitutor, root icon and roots editor. */
public class TemplateLanguagesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Set together by open and read by the tests that call it; both stay null in the tests that
   * don't.
   */
  private Project project;
  private Module module;

  /**
   * Builds the shared fixture: an empty app/templates/sub folder and app/templates/index.html
   * holding the given text. It then takes the project's first module and runs each configurator on
   * it, and these configurators set the template language and folders the tests read.
   */
  private void open(String template) throws IOException {
    // mkdirs also creates app/templates, so the write below has its parent folder.
    new File(folder.getRoot(), "app/templates/sub").mkdirs();
    Files.write(new File(folder.getRoot(), "app/templates/index.html").toPath(), template.getBytes());
    project = new Project(folder.getRoot());
    // The tests need at least one module; index 0 throws if the project has none.
    module = ModuleManager.getInstance(project).getModules()[0];
    for (Object configurator : Launcher.extensions("com.intellij.directoryProjectConfigurator")) {
      ((DirectoryProjectConfigurator)configurator).configureProject(project, project.getBaseDir(), Ref.create(module));
    }
  }

  @Test
  public void autoConfiguration() throws IOException {
    // A Mako inherit tag in the only template gives the language Mako and a first template folder
    // named templates.
    open("<%inherit file=\"base.mako\"/>");
    TemplatesService service = TemplatesService.getInstance(module);
    assertEquals("Mako", service.getTemplateLanguage());
    assertEquals("templates", service.getTemplateFolders().get(0).getName());
    // A language set by hand must outlast another configuration run: rerunning the first
    // configurator keeps Chameleon and does not switch back to Mako.
    service.setTemplateLanguage("Chameleon");
    ((DirectoryProjectConfigurator)Launcher.extensions("com.intellij.directoryProjectConfigurator").get(0)).configureProject(project, project.getBaseDir(), Ref.create(module));
    assertEquals("Chameleon", service.getTemplateLanguage());
  }

  /** A template using only i18n attributes selects Chameleon. */
  @Test
  public void i18nTemplateIsChameleon() throws IOException {
    open("<p i18n:translate=\"\">Hi</p>");
    assertEquals("Chameleon", TemplatesService.getInstance(module).getTemplateLanguage());
  }

  @Test
  public void substitutorAndIcon() throws IOException {
    // Plain HTML gives no hint, so the language stays "None".
    open("<p>plain</p>");
    assertEquals("None", TemplatesService.getInstance(module).getTemplateLanguage());
    LanguageSubstitutor substitutor = (LanguageSubstitutor)Launcher.extensions("com.intellij.lang.substitutor").get(0);
    // With no language chosen, the substitutor returns null for the template file, so its language
    // is not replaced.
    assertNull(substitutor.getLanguage(project.getBaseDir().findFileByRelativePath("app/templates/index.html"), project));
    TemplatesService.getInstance(module).setTemplateLanguage("Mako");
    // No configuration run happens between setting Mako and this call, so the substitutor reads
    // the service's current language on each call.
    assertEquals(MakoLanguage.INSTANCE, substitutor.getLanguage(project.getBaseDir().findFileByRelativePath("app/templates/index.html"), project));
    // A folder gets no language, even the template folder itself.
    assertNull(substitutor.getLanguage(project.getBaseDir().findFileByRelativePath("app/templates"), project));
    IconProvider icons = (IconProvider)Launcher.extensions("com.intellij.iconProvider").get(0);
    PsiManager manager = PsiManager.getInstance(project);
    // Only the template folder itself gets the template-root icon.
    assertNotNull(icons.getIcon(manager.findDirectory(project.getBaseDir().findFileByRelativePath("app/templates")), 0));
    // Its nested folder sub gets no icon, so the mark does not pass down to child folders.
    assertNull(icons.getIcon(manager.findDirectory(project.getBaseDir().findFileByRelativePath("app/templates/sub")), 0));
  }

  /** A template path in a Python string resolves under the module's template folders, and under no other folder. */
  @Test
  public void templateRootsFromTemplatesService() throws IOException {
    // This test builds its own files and opens the project through the launcher, so the project
    // and module fields stay unset; the local module hides the field.
    new File(folder.getRoot(), "app/templates").mkdirs();
    Files.write(new File(folder.getRoot(), "app/templates/index.html").toPath(), "<p>plain</p>".getBytes());
    Files.write(new File(folder.getRoot(), "app/views.py").toPath(), "render('index.html')\n".getBytes());
    Module module = ModuleManager.getInstance(Launcher.openProject(folder.getRoot())).getModules()[0];
    PyStringLiteralExpression literal = PsiTreeUtil.findChildOfType(Launcher.psiFile(new File(folder.getRoot(), "app/views.py")), PyStringLiteralExpression.class);
    // The last reference of the set is the file name index.html, resolved against the folders the
    // service holds.
    PsiFileSystemItem target = new PyTemplateFileReferenceSet(literal).getLastReference().resolve();
    assertEquals(new File(folder.getRoot(), "app/templates/index.html").getPath(), target.getVirtualFile().getPath());
    // With app as the only template folder, the same path would name app/index.html, which does
    // not exist, so it no longer resolves.
    TemplatesService.getInstance(module).setTemplateFolders(module.getProject().getBaseDir().findFileByRelativePath("app"));
    assertNull(new PyTemplateFileReferenceSet(literal).getLastReference().resolve());
  }

  /** The fix of an unresolved template path adds the folder the user names to the template folders. */
  @Test
  public void configureTemplateDirectoriesFix() throws IOException {
    // layouts and pages are sibling folders, so base.jinja2 does not sit beside the page that
    // extends it and starts out unresolved.
    new File(folder.getRoot(), "layouts").mkdirs();
    new File(folder.getRoot(), "pages").mkdirs();
    Files.write(new File(folder.getRoot(), "layouts/base.jinja2").toPath(), "{% block body %}{% endblock %}".getBytes());
    File page = new File(folder.getRoot(), "pages/page.jinja2");
    Files.write(page.toPath(), "{% extends \"base.jinja2\" %}".getBytes());
    Launcher.openProject(folder.getRoot());
    // In {% extends "base.jinja2" %} the name without quotes spans (12,23), and offset 14 falls on
    // its s.
    assertEquals(Collections.singletonList("(12,23) 'base.jinja2' TemplateFileReference -> unresolved"), Launcher.resolve(page, 14));
    // The action reads the folder name from standard input, so the answer layouts is fed in as
    // bytes. The finally block puts the real System.in back even if the assertion fails.
    InputStream in = System.in;
    System.setIn(new ByteArrayInputStream("layouts\n".getBytes()));
    try {
      assertEquals(Collections.singletonList("applied: Configure template directories"), Launcher.fix(page, 14, "Configure template directories"));
    }
    finally {
      System.setIn(in);
    }
    // The same reference now resolves to the file in layouts.
    assertEquals(Collections.singletonList("(12,23) 'base.jinja2' TemplateFileReference -> " + new File(folder.getRoot(), "layouts/base.jinja2")),
                 Launcher.resolve(page, 14));
  }

  @Test
  public void rootsEditorWarnsWithoutLanguage() throws IOException {
    open("<p>plain</p>");
    // Relies on the template root provider being the first pyRootTypeProvider extension; the cast
    // fails otherwise.
    PyTemplateRootProvider provider = (PyTemplateRootProvider)Launcher.extensions("Pythonid.pyRootTypeProvider").get(0);
    ContentEntry entry = new ContentEntryImpl(project.getBaseDir());
    PyContentEntriesEditor editor = new PyContentEntriesEditor(Collections.singletonList(entry));
    // reset ties the editor to this module's settings; the lambda passed in is a no-op.
    provider.reset(() -> {
    }, editor, module);
    // With the language still "None", the warning label shows the bundle's no-language message.
    assertEquals(PyTemplatesBundle.message("no_selected_template_language_settings"), ((javax.swing.JLabel)editor.getWarningPanel().getComponent()).getText());
    // Setting a language clears the label text without another reset, so the editor follows the
    // service.
    TemplatesService.getInstance(module).setTemplateLanguage("Mako");
    assertNull(((javax.swing.JLabel)editor.getWarningPanel().getComponent()).getText());
    // Calling with no folders empties the service's list, which the provider reports as modified.
    // apply then leaves exactly one folder.
    TemplatesService.getInstance(module).setTemplateFolders();
    assertEquals(true, provider.isModified(module));
    provider.apply(module);
    assertEquals(1, TemplatesService.getInstance(module).getTemplateFolders().size());
    // Releases the editor UI that reset created.
    provider.disposeUIResources(module);
  }
}
