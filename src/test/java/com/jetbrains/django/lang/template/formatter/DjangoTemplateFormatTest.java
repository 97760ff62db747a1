/*
 * Checks that Reformat Code re-indents a Django template by its nesting. The test writes a Django
 * 1.6 package and a site into a project folder, then opens the project. It then compares the text
 * Launcher.format returns for the template with the expected layout.
 */
package com.jetbrains.django.lang.template.formatter;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

/** The editor's Reformat Code on a Django template, through the builder plugin.xml registers for the language. */
public class DjangoTemplateFormatTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void badlyIndentedTemplate() throws IOException {
    folder.write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    folder.djangoSite("INSTALLED_APPS = []\n", "");
    // The input mixes indents of zero, two, three, six and eight spaces. The expected text adds
    // four spaces for each level of if, for and HTML nesting, and puts else and endif back at the
    // level of their if.
    File template = folder.write("templates/t.html", "<body>\n{% if items %}\n<ul>\n   {% for q in items %}\n        <li>{{ q }}</li>\n" +
                                              "{% endfor %}\n</ul>\n  {% else %}\n<p>None.</p>\n      {% endif %}\n</body>\n");
    Launcher.openProject(folder.getRoot());
    assertEquals("<body>\n    {% if items %}\n        <ul>\n            {% for q in items %}\n                <li>{{ q }}</li>\n" +
                 "            {% endfor %}\n        </ul>\n    {% else %}\n        <p>None.</p>\n    {% endif %}\n</body>\n",
                 Launcher.format(template));
  }
}
