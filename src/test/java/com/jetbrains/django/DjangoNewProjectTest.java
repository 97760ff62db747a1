package com.jetbrains.django;

import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-project wizard's Django generator: a real startproject (and startapp) through Debian's python3. */
public class DjangoNewProjectTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void startsProjectAndApplication() throws Exception {
    System.setProperty("python.sdk", "/usr/bin/python3");
    List<String> made = Launcher.newProject("Django", new File(folder.getRoot(), "shop"), "applicationName=polls");
    assertTrue(made.toString(), made.contains("manage.py") && made.contains("shop/settings.py") && made.contains("polls/views.py"));
  }

  /** The option is typed into the panel's application-name field, whose check then stops the wizard. */
  @Test
  public void badApplicationNameMakesNothing() throws Exception {
    File dir = new File(folder.getRoot(), "shop");
    assertEquals(Collections.singletonList("invalid: Application name must be a valid Python identifier"),
                 Launcher.newProject("Django", dir, "applicationName=bad-app"));
    assertFalse(dir.exists());
  }
}
