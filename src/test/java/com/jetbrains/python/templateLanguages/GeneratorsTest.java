/*
 * Tests the web2py and Pyramid new-project generators, taken from the registered
 * directory-project-generator extensions and each run on a Project in a temporary folder. The
 * web2py case copies from a local web2py tree, then checks the copied file, the module's template
 * language and the run configuration left behind. The Pyramid case uses a shell script as the
 * interpreter that writes to stderr how it was started, and reads that back from a captured
 * System.err.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.execution.RunManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.pyramid.project.PyramidNewProjectSettings;
import com.jetbrains.pyramid.project.PyramidProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.web2py.project.Web2PyNewProjectSettings;
import com.jetbrains.web2py.project.Web2PyProjectGenerator;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The registered new-project generators, as far as they go without the network. */
public class GeneratorsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @SuppressWarnings("unchecked")
  private <T> PythonProjectGenerator<T> generator(Class<?> aClass) {
    // Returns the first registered generator that is an instance of the given class. The cast to
    // the caller's type is unchecked, and get throws if nothing matches.
    return (PythonProjectGenerator<T>)Launcher.extensions("com.intellij.directoryProjectGenerator").stream().filter(aClass::isInstance).findFirst().get();
  }

  @Test
  public void web2pyFromAFolder() throws IOException {
    // A minimal web2py source tree holding only applications/welcome/views/index.html.
    File source = folder.newFolder("web2py-src", "applications", "welcome", "views");
    Files.write(new File(source, "index.html").toPath(), "{{=message}}".getBytes());
    Project project = new Project(folder.newFolder("site"));
    Module module = ModuleManager.getInstance(project).getModules()[0];
    Web2PyNewProjectSettings settings = new Web2PyNewProjectSettings();
    settings.setWeb2PyFolder(new File(folder.getRoot(), "web2py-src").getPath());
    settings.setApplicationName("shop");
    generator(Web2PyProjectGenerator.class).generateProject(project, project.getBaseDir(), settings, module);
    // The welcome application must end up copied under the chosen application name, inside a
    // web2py folder of the new project.
    assertTrue(new File(folder.getRoot(), "site/web2py/applications/shop/views/index.html").exists());
    assertEquals("Web2Py", TemplatesService.getInstance(module).getTemplateLanguage());
    assertEquals("web2py.py", RunManager.getInstance(project).getAllConfigurationsList().get(0).getName());
  }

  /**
   * The Pyramid generator starts pcreate, the pyramid distribution's entry point, with the scaffold and the project's name
   * in the folder above it, whatever pcreate answers: here an interpreter that tells on stderr how it was started.
   */
  @Test
  public void pyramidStartsPcreate() throws IOException {
    File python = folder.newFile("python");
    // The script prints its working directory, then the values of environment variables whose
    // names contain _EP_ (sorted by line), then its arguments.
    Files.write(python.toPath(), "#!/bin/sh\necho \"$(pwd): $(env | grep _EP_ | sort | cut -d= -f2 | tr '\\n' ' ')$*\" >&2\n".getBytes());
    python.setExecutable(true);
    Project project = new Project(folder.newFolder("shop"));
    PyramidNewProjectSettings settings = new PyramidNewProjectSettings();
    settings.setSdk(PythonSdkType.findSdkByPath(python.getPath()));
    settings.setScaffold("starter");
    // System.err is swapped for a buffer and restored in finally, so later output reaches the real
    // stream even if the generator throws.
    PrintStream err = System.err;
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    System.setErr(new PrintStream(output));
    try {
      generator(PyramidProjectGenerator.class).generateProject(project, project.getBaseDir(), settings, ModuleManager.getInstance(project).getModules()[0]);
    }
    finally {
      System.setErr(err);
    }
    String started = output.toString().trim();
    // The working directory is the temporary folder, the parent of shop. Per this assertion, the
    // two environment values read pyramid and pcreate.
    assertTrue(started, started.startsWith("Create Pyramid Project: Error creating Pyramid project: " + folder.getRoot() + ": pyramid pcreate "));
    // The arguments end with an entry-point loader script, the scaffold option with starter, and
    // the project's name.
    assertTrue(started, started.endsWith("_load_entry_point.py -s starter shop"));
  }
}
