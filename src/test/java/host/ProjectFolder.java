package host;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A test's project folder, made anew for each test: files are written into it by their paths, with their folders. */
public class ProjectFolder extends TemporaryFolder {
  public File write(String path, String text) throws IOException {
    File file = new File(getRoot(), path);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  /** A Django site as the Django configurator finds it: manage.py naming mysite.settings, mysite's urls and settings. */
  public File djangoSite(String settings, String urls) throws IOException {
    write("manage.py", "import os\nos.environ.setdefault('DJANGO_SETTINGS_MODULE', 'mysite.settings')\n");
    write("mysite/__init__.py", "");
    write("mysite/urls.py", urls);
    return write("mysite/settings.py", settings);
  }
}
