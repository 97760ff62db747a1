package com.jetbrains.pyramid;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The Pyramid line markers that the launcher's highlight prints, as the host's editor shows them: view to template and back. */
public class PyramidLineMarkersTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  private static List<String> markers(File file) {
    return Launcher.highlight(file).stream().filter(line -> line.contains("MARKER")).collect(Collectors.toList());
  }

  @Test
  public void viewAndTemplateLeadToEachOther() throws Exception {
    System.setProperty("python.sdk", "/usr/bin/python3");
    File root = folder.newFolder("shop");
    write("shop/setup.py", "");
    write("shop/development.ini", "[app:main]\n");
    write("shop/shop/static/s.css", "");
    File views = write("shop/shop/views.py", "@view_config(renderer='templates/home.pt')\ndef home(request):\n    return {}\n");
    File template = write("shop/shop/templates/home.pt", "<p tal:content=\"x\">x</p>\n");
    Launcher.openProject(root);
    assertEquals(List.of("(0,75) MARKER PyramidViewLineMarkerProvider: 'Goto template' -> " + template.getPath()), markers(views));
    assertEquals(List.of("(0,25) MARKER PyramidTemplateLineMarkerProvider: 'Select view' -> " + views.getPath()
                         + ":(22,41) PyStringLiteralExpressionImpl ''templates/home.pt''"), markers(template));
  }
}
