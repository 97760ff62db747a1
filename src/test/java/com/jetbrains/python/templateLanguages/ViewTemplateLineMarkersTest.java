/*
 * Builds small web2py and Pyramid projects in a temporary folder and opens each through the
 * launcher. It then keeps only the line-marker lines of the launcher's highlight output for a view
 * and its template, checking the link in both directions. Each marker line gives the marked range,
 * the provider, the tooltip text and the target's path. When the target is code, it also gives the
 * target's PSI range and element text.
 */
package com.jetbrains.python.templateLanguages;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The line markers between views and templates of web2py and Pyramid that the launcher's highlight prints, as the host's editor shows them. */
public class ViewTemplateLineMarkersTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A project (folder shop) of the files given as path, text, path, text...; opened as the launcher's project. */
  private File open(String... pathsAndTexts) throws Exception {
    // newFolder throws if shop already exists, so open can run only once per test.
    File root = folder.newFolder("shop");
    // Arguments come in pairs of path then text; an odd count makes pathsAndTexts[i + 1] throw.
    for (int i = 0; i < pathsAndTexts.length; i += 2) {
      File file = new File(root, pathsAndTexts[i]);
      // Parent folders are made first so deep paths such as applications/shop/views/default can be
      // written.
      file.getParentFile().mkdirs();
      Files.writeString(file.toPath(), pathsAndTexts[i + 1]);
    }
    Launcher.openProject(root);
    return root;
  }

  /**
   * Every non-marker highlight line is dropped, so an empty list means the file has no markers.
   */
  private static List<String> markers(File file) {
    return Launcher.highlight(file).stream().filter(line -> line.contains("MARKER")).collect(Collectors.toList());
  }

  @Test
  public void web2pyViewAndControllerFunctionLeadToEachOther() throws Exception {
    // index in controllers/default.py matches views/default/index.html by name, while no function
    // matches plain.html.
    File root = open("gluon/__init__.py", "", "applications/shop/controllers/default.py",
                     "def index():\n    return dict(message='hi')\n\ndef text():\n    return 'text'\n",
                     "applications/shop/views/default/index.html", "<h1>{{=message}}</h1>\n", "applications/shop/views/default/plain.html", "<p></p>\n");
    // (0,22) is all of index.html, 21 characters plus its newline. (0,42) is the index function
    // without its trailing newline.
    assertEquals(List.of("(0,22) MARKER Web2PyControllerLineMarkerProvider: 'Referenced from index' -> " + root.getPath()
                         + "/applications/shop/controllers/default.py:(0,42) PyFunctionImpl 'def index():     return dict(message='hi...'"),
                 markers(new File(root, "applications/shop/views/default/index.html")));
    // plain.html gets no marker.
    assertEquals(List.of(), markers(new File(root, "applications/shop/views/default/plain.html")));
    // Only a function that returns a dict renders a view.
    assertEquals(List.of("(0,42) MARKER Web2PyViewLineMarkerProvider: 'Goto template' -> " + root.getPath()
                         + "/applications/shop/views/default/index.html"), markers(new File(root, "applications/shop/controllers/default.py")));
    // Offset 8 lies in message, which spans (7,14) after <h1>{{=. It resolves to the keyword
    // argument message='hi' at (29,41) of the controller.
    assertEquals(List.of("(7,14) 'message' Web2PyExprReference -> " + root.getPath()
                         + "/applications/shop/controllers/default.py:(29,41) PyKeywordArgumentImpl 'message='hi''"),
                 Launcher.resolve(new File(root, "applications/shop/views/default/index.html"), 8));
  }

  @Test
  public void pyramidViewAndTemplateLeadToEachOther() throws Exception {
    // python.sdk is set before open, so it is already in place while the project is opened.
    System.setProperty("python.sdk", "/usr/bin/python3");
    // The renderer path templates/home.pt is relative to the shop package, where home.pt is
    // written.
    File root = open("setup.py", "", "development.ini", "[app:main]\n", "shop/static/s.css", "",
                     "shop/views.py", "@view_config(renderer='templates/home.pt')\ndef home(request):\n    return {}\n",
                     "shop/templates/home.pt", "<p tal:content=\"x\">x</p>\n");
    File views = new File(root, "shop/views.py");
    // (0,75) runs from the decorator to the end of home's body. (22,41) is the renderer string
    // with its quotes, and (0,25) is all of home.pt including its newline.
    assertEquals(List.of("(0,75) MARKER PyramidViewLineMarkerProvider: 'Goto template' -> " + root.getPath() + "/shop/templates/home.pt"),
                 markers(views));
    assertEquals(List.of("(0,25) MARKER PyramidTemplateLineMarkerProvider: 'Select view' -> " + views.getPath()
                         + ":(22,41) PyStringLiteralExpressionImpl ''templates/home.pt''"), markers(new File(root, "shop/templates/home.pt")));
  }
}
