/*
 * Packs a two-entry web2py_src.zip into a downloads folder and points host.downloads at it. It
 * then runs the new-project generator web2py with applicationName=blog on a fresh site folder. The
 * expected listing is the archive's two files plus a blog controller beside welcome's.
 */
package com.jetbrains.web2py;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/** The new-project wizard's web2py generator on a local copy of the web2py archive, and a web2py application made in it. */
public class Web2PyNewProjectTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void fromTheArchive() throws Exception {
    File downloads = folder.newFolder("downloads");
    // try-with-resources closes the zip, finishing the archive before the generator reads it.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(downloads, "web2py_src.zip")))) {
      for (String name : Arrays.asList("web2py/web2py.py", "web2py/applications/welcome/controllers/default.py")) {
        zip.putNextEntry(new ZipEntry(name));
        zip.write("pass\n".getBytes());
      }
    }
    // Cleared in finally, so no later test in the same JVM finds this folder.
    System.setProperty("host.downloads", downloads.getPath());
    try {
      assertEquals(Arrays.asList("web2py/applications/blog/controllers/default.py", "web2py/applications/welcome/controllers/default.py",
                                 "web2py/web2py.py"),
                   Launcher.newProject("web2py", new File(folder.getRoot(), "site"), "applicationName=blog"));
    }
    finally {
      System.clearProperty("host.downloads");
    }
  }
}
