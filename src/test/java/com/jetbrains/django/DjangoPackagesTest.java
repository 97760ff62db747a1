/*
 * Two independent checks of Django support bound to the interpreter. The first writes an app with
 * two template tag modules, one in a subpackage, and completes inside {% load %}; the second finds
 * the registered DjangoProjectGenerator among the project-generator extensions and asks whether
 * Django is installed for python3, restoring python.sdk afterwards.
 */
package com.jetbrains.django;

import host.ProjectFolder;
import com.jetbrains.python.sdk.PythonSdkType;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Django's packages as found on the interpreter: template tag libraries of {% load %}, and Django installed for it. */
public class DjangoPackagesTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void tagLibrariesOfTheInstalledApps() throws IOException {
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    folder.djangoSite("INSTALLED_APPS = ('polls',)\n", "urlpatterns = []\n");
    folder.write("polls/__init__.py", "");
    folder.write("polls/templatetags/__init__.py", "");
    folder.write("polls/templatetags/poll_extras.py", "register = None\n");
    folder.write("polls/templatetags/more/__init__.py", "");
    folder.write("polls/templatetags/more/tags.py", "register = None\n");
    // Offset 8 lies between the two spaces after load.
    File template = folder.write("templates/index.html", "{% load  %}\n");
    Launcher.openProject(folder.getRoot());
    // The module in the nested package is offered with a dotted name.
    assertTrue(Launcher.complete(template, 8).containsAll(List.of("poll_extras", "more.tags")));
  }

  @Test
  public void djangoInstalledForTheInterpreter() {
    String sdk = System.getProperty("python.sdk");
    System.setProperty("python.sdk", "/usr/bin/python3");
    try {
      for (Object generator : Launcher.extensions("com.intellij.directoryProjectGenerator")) {
        if (generator instanceof DjangoProjectGenerator) {
          assertTrue(((DjangoProjectGenerator)generator).isFrameworkInstalled(PythonSdkType.findPythonSdk(null)));
          return;
        }
      }
      // Reached only when no registered generator is a DjangoProjectGenerator; comparing two
      // different strings fails with a readable message.
      assertEquals("a registered Django project generator", "none");
    }
    finally {
      // Restores the previous value, or clears it if there was none.
      if (sdk == null) System.clearProperty("python.sdk");
      else System.setProperty("python.sdk", sdk);
    }
  }
}
