/*
 * Checks helper rules directly, with no project opened: joining a view name to a prefix, reading a
 * Django version and an app label, picking command names out of manage.py help text, and finding
 * an existing file by name in a folder.
 */
package com.jetbrains.django.ref;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.ManagePyUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.*;

/** The rules the Django jobs rest on that need no Python code. */
public class DjangoRulesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void viewPathPrefix() {
    assertEquals("index", ViewMethodReferenceProvider.withPrefix("index", null));
    assertEquals("app.views.index", ViewMethodReferenceProvider.withPrefix("index", "app.views"));
    // A prefix that already ends in a dot gets no second dot, so both forms of the prefix give the
    // same path, while a null prefix leaves the bare name.
    assertEquals("app.views.index", ViewMethodReferenceProvider.withPrefix("index", "app.views."));
  }

  @Test
  public void versionAndAppLabel() {
    // Version parts come as strings. Minor version 6 passes with the bounds 4 and 6 and fails with
    // 7 and Integer.MAX_VALUE, a non-numeric minor part fails, and a version with no minor part
    // fails.
    assertTrue(DjangoUtil.isDjangoVersion(4, 6, "1", "6", "0", "final", "0"));
    assertFalse(DjangoUtil.isDjangoVersion(7, Integer.MAX_VALUE, "1", "6"));
    assertFalse(DjangoUtil.isDjangoVersion(0, 9, "1", "x"));
    assertFalse(DjangoUtil.isDjangoVersion(0, 9, "1"));
    assertEquals("admin", DjangoUtil.getAppLabelByName("django.contrib.admin"));
  }

  @Test
  public void manageCommandsAfterTheHeaderOnly() {
    assertEquals(new HashSet<>(Arrays.asList("migrate", "shell")),
                 ManagePyUtil.extractAvailableCommands("Usage\n  help\nAvailable subcommands:\n  migrate\n  shell\n"));
    // Only lines after the "Available subcommands:" header count, so the help line above it is
    // dropped and text with no header yields an empty set.
    assertEquals(Collections.emptySet(), ManagePyUtil.extractAvailableCommands("  migrate\n"));
  }

  @Test
  public void existingFileIsLookedUpByItsOwnName() throws Exception {
    File root = folder.getRoot();
    assertTrue(new File(root, "settings.py").createNewFile());
    assertTrue(new File(root, "manage_dev.py").createNewFile());
    // No manage.py exists, and the expected answer for it is manage_dev.py rather than
    // settings.py, while urls.py yields null.
    assertEquals("manage_dev.py", DjangoUtil.getExistingFileForName(LocalFileSystem.getInstance().findFileByIoFile(root), "manage.py"));
    assertNull(DjangoUtil.getExistingFileForName(LocalFileSystem.getInstance().findFileByIoFile(root), "urls.py"));
  }
}
