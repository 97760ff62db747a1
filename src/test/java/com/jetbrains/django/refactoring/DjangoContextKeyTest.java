/*
 * Builds a polls app whose view passes the context key 'latest' to render() and whose template
 * uses it twice. It checks Find Usages from the key in views.py and Rename from a use in the
 * template. The @Before method writes the files and opens the project before each test. It keeps
 * the views file and the template path in fields for both tests.
 */
package com.jetbrains.django.refactoring;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Find Usages and Rename of a context key passed to render() and used in its template, as the editor calls them:
 * the key is a magic literal, its uses are found by ReferencesSearch, the template's references are renamed.
 */
public class DjangoContextKeyTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();
  private File views;
  private String template;

  @Before
  public void project() throws IOException {
    // The SDK path is set as a system property before the project is opened.
    System.setProperty("python.sdk", "/usr/bin/python3");
    folder.djangoSite("INSTALLED_APPS = ['polls']\nTEMPLATES = [{'APP_DIRS': True}]\n", "urlpatterns = []\n");
    folder.write("polls/__init__.py", "");
    views = folder.write("polls/views.py", "from django.shortcuts import render\n\n\ndef index(request):\n" +
                                    "    return render(request, 'polls/index.html', {'latest': [1]})\n");
    template = folder.write("polls/templates/polls/index.html", "{% if latest %}\n{% for q in latest %}{{ q }}{% endfor %}\n{% endif %}\n").getPath();
    Launcher.openProject(folder.getRoot());
  }

  @Test
  public void usages() throws IOException {
    assertEquals(Arrays.asList("usages of " + views.getPath() + ":(106,114) PyStringLiteralExpressionImpl ''latest''",
                               template + ":1 (6,12) 'latest' VariableReference",
                               template + ":2 (28,34) 'latest' VariableReference"),
                 Launcher.usages(views, 108));
  }

  @Test
  public void rename() throws IOException {
    // Offset 8 is inside latest on the template's first line. Renaming there must also change the
    // dictionary key in views.py and the second use in the template, so the whole result comes
    // from a rename started in the template.
    assertEquals(Arrays.asList(views.getPath() + ":5:     return render(request, 'polls/index.html', {'recent': [1]})",
                               template + ":1: {% if recent %}",
                               template + ":2: {% for q in recent %}{{ q }}{% endfor %}"),
                 Launcher.rename(new File(template), 8, "recent"));
  }
}
