package com.jetbrains.django;

import com.jetbrains.python.sdk.PythonSdkType;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Django's packages as found on the interpreter: template tag libraries of {% load %}, and Django installed for it. */
public class DjangoPackagesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String path, String text) throws IOException {
    File file = new File(folder.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  @Test
  public void tagLibrariesOfTheInstalledApps() throws IOException {
    write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    write("manage.py", "import os\nos.environ.setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings')\n");
    write("mysite/__init__.py", "");
    write("mysite/settings.py", "INSTALLED_APPS = ('polls',)\n");
    write("mysite/urls.py", "urlpatterns = []\n");
    write("polls/__init__.py", "");
    write("polls/templatetags/__init__.py", "");
    write("polls/templatetags/poll_extras.py", "register = None\n");
    write("polls/templatetags/more/__init__.py", "");
    write("polls/templatetags/more/tags.py", "register = None\n");
    File template = write("templates/index.html", "{% load  %}\n");
    Launcher.openProject(folder.getRoot());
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
      assertEquals("a registered Django project generator", "none");
    }
    finally {
      if (sdk == null) System.clearProperty("python.sdk");
      else System.setProperty("python.sdk", sdk);
    }
  }
}
