package com.jetbrains.web2py;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The web2py line markers that the launcher's highlight prints, as the host's editor shows them. */
public class Web2PyLineMarkersTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  @Test
  public void viewLeadsToItsControllerFunction() throws Exception {
    write("gluon/__init__.py", "");
    File controller = write("applications/shop/controllers/default.py", "def index():\n    return dict(message='hi')\n");
    File view = write("applications/shop/views/default/index.html", "<h1>{{=message}}</h1>\n");
    write("applications/shop/views/default/plain.html", "<p></p>\n");
    Launcher.openProject(folder.getRoot());
    List<String> markers = Launcher.highlight(view).stream().filter(line -> line.contains("MARKER")).collect(Collectors.toList());
    assertEquals(List.of("(0,22) MARKER Web2PyControllerLineMarkerProvider: 'Referenced from index' -> " + controller.getPath()
                         + ":(0,42) PyFunctionImpl 'def index():     return dict(message='hi...'"), markers);
    assertEquals(List.of(), Launcher.highlight(new File(folder.getRoot(), "applications/shop/views/default/plain.html")).stream()
      .filter(line -> line.contains("MARKER")).collect(Collectors.toList()));
  }
}
