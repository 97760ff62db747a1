/*
 * Checks renaming a static-files prefix from a {% static %} path. The settings map the prefix
 * downloads to the project's files folder, and the template loads a.css through that prefix.
 * Renaming at the prefix must rewrite both the setting's tuple and the template's path.
 */
package com.jetbrains.django.refactoring;

import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Rename of a STATICFILES_DIRS prefix at its use in {% static %}: the prefix processor renames the setting and the path. */
public class DjangoStaticPrefixRenameTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void prefixRenamedInTheSettingAndTheTemplate() throws Exception {
    System.setProperty("python.sdk", "/usr/bin/python3");
    File settings = folder.djangoSite("INSTALLED_APPS = ['polls']\nSTATIC_URL = '/static/'\n"
                                      + "STATICFILES_DIRS = (('downloads', '" + folder.getRoot() + "/files'),)\n", "urlpatterns = []\n");
    folder.write("files/a.css", "");
    folder.write("polls/__init__.py", "");
    File template = folder.write("polls/templates/t.html", "{% load static %}{% static \"downloads/a.css\" %}\n");
    Launcher.openProject(folder.getRoot());
    // Offset 30 falls inside downloads. "{% load static %}" takes 17 characters and "{% static "
    // takes 10 more, the quote sits at 27, and the prefix runs from 28.
    assertEquals(Arrays.asList(settings.getPath() + ":3: STATICFILES_DIRS = (('files', '" + folder.getRoot() + "/files'),)",
                               template.getPath() + ":1: {% load static %}{% static \"files/a.css\" %}"),
                 Launcher.rename(template, 30, "files"));
  }
}
