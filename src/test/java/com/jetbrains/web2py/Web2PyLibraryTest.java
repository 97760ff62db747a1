/*
 * Opens only the shop application folder as the project, so the gluon folder lies outside the
 * project root. The controller's import of storage must still resolve to the Storage class in
 * gluon.
 */
package com.jetbrains.web2py;

import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/** The library the web2py configurator attaches to an application opened as a project: its gluon folder. */
public class Web2PyLibraryTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void gluonModulesImportedThroughTheLibrary() throws IOException {
    folder.write("web2py/gluon/storage.py", "class Storage(dict):\n    pass\n");
    File controller = folder.write("web2py/applications/shop/controllers/default.py", "from storage import Storage\n");
    Launcher.openProject(new File(folder.getRoot(), "web2py/applications/shop"));
    // Offset 22 lies in Storage after import. The endsWith check avoids depending on the temporary
    // folder's absolute path.
    String resolved = Launcher.resolve(controller, 22).get(0);
    assertTrue(resolved, resolved.endsWith("gluon/storage.py:(0,29) PyClassImpl 'class Storage(dict):     pass'"));
  }
}
