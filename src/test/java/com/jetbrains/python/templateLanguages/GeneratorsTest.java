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
    return (PythonProjectGenerator<T>)Launcher.extensions("com.intellij.directoryProjectGenerator").stream().filter(aClass::isInstance).findFirst().get();
  }

  @Test
  public void web2pyFromAFolder() throws IOException {
    File source = folder.newFolder("web2py-src", "applications", "welcome", "views");
    Files.write(new File(source, "index.html").toPath(), "{{=message}}".getBytes());
    Project project = new Project(folder.newFolder("site"));
    Module module = ModuleManager.getInstance(project).getModules()[0];
    Web2PyNewProjectSettings settings = new Web2PyNewProjectSettings();
    settings.setWeb2PyFolder(new File(folder.getRoot(), "web2py-src").getPath());
    settings.setApplicationName("shop");
    generator(Web2PyProjectGenerator.class).generateProject(project, project.getBaseDir(), settings, module);
    assertTrue(new File(folder.getRoot(), "site/web2py/applications/shop/views/index.html").exists());
    assertEquals("Web2Py", TemplatesService.getInstance(module).getTemplateLanguage());
    assertEquals("web2py.py", RunManager.getInstance(project).getAllConfigurationsList().get(0).getName());
  }

  @Test
  public void pyramidStartsPcreate() throws IOException {
    Project project = new Project(folder.newFolder("shop"));
    PyramidNewProjectSettings settings = new PyramidNewProjectSettings();
    settings.setSdk(PythonSdkType.findPythonSdk(null));
    settings.setScaffold("starter");
    PrintStream err = System.err;
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    System.setErr(new PrintStream(output));
    try {
      generator(PyramidProjectGenerator.class).generateProject(project, project.getBaseDir(), settings, ModuleManager.getInstance(project).getModules()[0]);
    }
    finally {
      System.setErr(err);
    }
    assertTrue(output.toString(), output.toString().startsWith("Create Pyramid Project: Error creating Pyramid project: Traceback"));
    assertTrue(output.toString(), output.toString().contains("PackageNotFoundError"));
  }
}
