/*
 * Runs the App Engine project generator twice through Launcher.newProject. Without the SDK folder
 * the panel is reported invalid. With the stub SDK path and the application id, the generator
 * creates app.yaml and main.py, and app.yaml begins with the application id line.
 */
package com.jetbrains.appengine;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-project wizard's App Engine generator, its panel filled in with the SDK folder and the application id. */
public class AppEngineNewProjectTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void appYamlAndMain() throws Exception {
    File dir = new File(folder.getRoot(), "guestbook");
    String sdk = new File("stubs/appengine-sdk").getAbsolutePath();
    assertEquals(Arrays.asList("invalid: Please choose the App Engine SDK folder (it holds dev_appserver.py)"),
                 Launcher.newProject("Google App Engine", dir, "applicationId=guestbook"));
    assertEquals(Arrays.asList("app.yaml", "main.py"), Launcher.newProject("Google App Engine", dir, "appEngineSdkFolder=" + sdk, "applicationId=guestbook"));
    assertTrue(Files.readString(new File(dir, "app.yaml").toPath()).startsWith("application: guestbook\n"));
  }
}
