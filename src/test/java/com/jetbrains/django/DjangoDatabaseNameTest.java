/*
 * Writes a minimal Django site whose settings name an SQLite database file, and creates that empty
 * file beside manage.py. It then opens the project and checks that a reference inside the NAME
 * string resolves to the file.
 */
package com.jetbrains.django;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The database file named in DATABASES resolves to the file, which has no language of its own. */
public class DjangoDatabaseNameTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void sqliteFile() throws IOException {
    System.setProperty("python.sdk", "/usr/bin/python3");
    File root = folder.getRoot();
    Files.writeString(new File(root, "manage.py").toPath(), "import os\nos.environ.setdefault(\"DJANGO_SETTINGS_MODULE\", \"mysite.settings\")\n");
    new File(root, "mysite").mkdir();
    Files.writeString(new File(root, "mysite/__init__.py").toPath(), "");
    Files.writeString(new File(root, "mysite/urls.py").toPath(), "urlpatterns = []\n");
    File settings = new File(root, "mysite/settings.py");
    String text = "DATABASES = {\n    'default': {\n        'ENGINE': 'django.db.backends.sqlite3',\n        'NAME': 'db.sqlite3',\n    }\n}\n";
    Files.writeString(settings.toPath(), text);
    // The database file has to exist for the reference to have a target; it stays empty.
    Files.writeString(new File(root, "db.sqlite3").toPath(), "");
    Launcher.openProject(root);
    // Two past the start of db.sqlite3 is inside the literal; the check needs only one listed
    // reference that ends at the file's path, and prints every line when it fails.
    List<String> lines = Launcher.resolve(settings, text.indexOf("db.sqlite3") + 2);
    assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.endsWith("-> " + new File(root, "db.sqlite3").getPath())));
  }
}
