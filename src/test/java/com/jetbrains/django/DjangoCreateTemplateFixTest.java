/*
 * Checks the Create template fix on a view that renders a template that does not exist, answering
 * the fix's dialog through standard input. First it declines, which must leave no file; then it
 * accepts with an empty line, after which the literal resolves to the new template.
 */
package com.jetbrains.django;

import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Create template fix of an unresolved template in a view: its dialog, with no display, asks on the console. */
public class DjangoCreateTemplateFixTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  /**
   * Feeds the answer to System.in for one application of the fix at offset 90, where nosuch.html
   * begins, and puts the old stream back even when the assertion fails.
   */
  private static void fix(File views, String answer) {
    InputStream in = System.in;
    System.setIn(new ByteArrayInputStream(answer.getBytes()));
    try {
      assertEquals(Collections.singletonList("applied: Create template polls/nosuch.html"), Launcher.fix(views, 90, "Create template polls/nosuch.html"));
    }
    finally {
      System.setIn(in);
    }
  }

  @Test
  public void createsTemplateWhenAccepted() throws Exception {
    System.setProperty("python.sdk", "/usr/bin/python3");
    folder.djangoSite("INSTALLED_APPS = ['polls']\nTEMPLATES = [{'DIRS': ['templates']}]\n", "");
    folder.write("templates/polls/index.html", "");
    File views = folder.write("polls/views.py", "from django.shortcuts import render\ndef index(request):\n    return render(request, 'polls/nosuch.html')\n");
    File template = new File(folder.getRoot(), "templates/polls/nosuch.html");
    Launcher.openProject(folder.getRoot());
    fix(views, "n\n");
    assertFalse(template.exists());
    fix(views, "\n");
    assertEquals(Collections.singletonList("(90,101) 'nosuch.html' TemplateFileReference -> " + template), Launcher.resolve(views, 90));
  }
}
