/*
 * Tests the remote-debug path-mapping UI. Mappings are set on a PyRemoteMappingSettingsPanel and
 * read back, and a PyMappingSimpleResolveDialog is given two local candidates for one remote path.
 * Both use a Project rooted in a temporary folder.
 */
package com.jetbrains.python.debugger.remote.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The remote-debug mapping UI: the panel's mappings read back without the empty ones; the resolve dialog's choice. */
public class PyRemoteMappingSettingsPanelTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void mappingsRoundTrip() throws Exception {
    File app = folder.newFolder("app");
    File lib = folder.newFolder("lib");
    PyRemoteMappingSettingsPanel panel = new PyRemoteMappingSettingsPanel(new Project(folder.getRoot()));
    PathMappingSettings settings = new PathMappingSettings();
    settings.add(new PathMappingSettings.PathMapping(app.getPath(), "/srv/app"));
    settings.add(new PathMappingSettings.PathMapping(lib.getPath(), ""));
    // The local folder gone is never created, and lib's remote root is empty. Only the app mapping
    // is expected back.
    settings.add(new PathMappingSettings.PathMapping(new File(folder.getRoot(), "gone").getPath(), "/srv/gone"));
    panel.setMappingSettings(settings);
    PathMappingSettings read = panel.getMappingSettings();
    assertEquals(1, read.getPathMappings().size());
    assertEquals(app.getPath(), read.getPathMappings().get(0).getLocalRoot());
    assertEquals("/srv/app", read.getPathMappings().get(0).getRemoteRoot());
  }

  @Test
  public void resolveDialogPreselectsTheLongestCommonSuffix() throws Exception {
    VirtualFile near = file("a/app/views.py"), far = file("b/other/views.py");
    // The remote path shares app/views.py with near but only views.py with far. near must be
    // preselected even though far is listed first.
    PyMappingSimpleResolveDialog dialog = new PyMappingSimpleResolveDialog(new Project(folder.getRoot()), "/srv/app/views.py", Arrays.asList(far, near));
    assertEquals(near, dialog.getSelectedFile());
  }

  private VirtualFile file(String path) throws Exception {
    // The file and its parent folders are created on disk first so that the local file system can
    // find it.
    File file = new File(folder.getRoot(), path);
    file.getParentFile().mkdirs();
    file.createNewFile();
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }
}
