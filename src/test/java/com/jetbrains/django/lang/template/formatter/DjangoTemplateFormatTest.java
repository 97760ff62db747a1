package com.jetbrains.django.lang.template.formatter;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The editor's Reformat Code on a Django template, through the builder plugin.xml registers for the language. */
public class DjangoTemplateFormatTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String path, String text) throws IOException {
    File file = new File(folder.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  @Test
  public void badlyIndentedTemplate() throws IOException {
    write("django/__init__.py", "VERSION = (1, 6, 0, 'final', 0)\n");
    write("manage.py", "import os\nos.environ.setdefault(\"DJANGO_SETTINGS_MODULE\", \"mysite.settings\")\n");
    write("mysite/__init__.py", "");
    write("mysite/settings.py", "INSTALLED_APPS = []\n");
    File template = write("templates/t.html", "<body>\n{% if items %}\n<ul>\n   {% for q in items %}\n        <li>{{ q }}</li>\n" +
                                              "{% endfor %}\n</ul>\n  {% else %}\n<p>None.</p>\n      {% endif %}\n</body>\n");
    Launcher.openProject(folder.getRoot());
    assertEquals("<body>\n    {% if items %}\n        <ul>\n            {% for q in items %}\n                <li>{{ q }}</li>\n" +
                 "            {% endfor %}\n        </ul>\n    {% else %}\n        <p>None.</p>\n    {% endif %}\n</body>\n",
                 Launcher.format(template));
  }
}
