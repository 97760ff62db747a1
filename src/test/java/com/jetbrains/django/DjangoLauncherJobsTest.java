/*
 * Builds one real Django project for the whole class by running python3 on startproject and
 * startapp, then patches settings and writes views, templates, a model with a broken regex lookup
 * and a two-test test module, and ends with makemigrations. Each test then drives the host
 * Launcher on that shared folder: opening and its printed configuration, highlighting for markers
 * and errors, runs whose stdout and stderr are captured by printed, and the manage.py console. No
 * test writes to the folder, so the tests share it in any order.
 */
package com.jetbrains.django;

import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.jetbrains.django.actions.RunManageTaskAction;
import host.Launcher;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The host's calls that the launcher makes on a Django project (Debian's django-admin startproject mysite, app polls
 * with views, templates, a model and tests): what opening it sets, the line markers, the run's check, test locations
 * and coverage, the manage.py console's checks.
 */
public class DjangoLauncherJobsTest {
  /**
   * A class rule keeps the folder for every test, so the static root made in makeProject survives
   * until the last test ends.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();
  private static File root;

  @BeforeClass
  public static void makeProject() throws Exception {
    // Set before any Launcher call, so the launcher uses the same python3 that builds the project.
    System.setProperty("python.sdk", "/usr/bin/python3");
    root = folder.newFolder("site");
    // The trailing "." puts manage.py and the mysite package directly in root; python runs in
    // root, so root must be assigned first.
    python("-m", "django", "startproject", "mysite", ".");
    python("manage.py", "startapp", "polls");
    File settings = new File(root, "mysite/settings.py");
    // A plain text replace adds polls right after staticfiles in INSTALLED_APPS; if that exact
    // entry were absent, nothing would change and polls would stay uninstalled.
    Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("'django.contrib.staticfiles',", "'django.contrib.staticfiles', 'polls',"));
    write("polls/views.py", "from django.shortcuts import render\n\n\ndef index(request):\n    return render(request, 'polls/index.html', {'latest': []})\n");
    // Only content is overridden by index.html and footer by nothing, which the block-inheritors
    // marker assertion relies on.
    write("polls/templates/base.html", "{% block content %}{% endblock %}\n{% block footer %}{% endblock %}\n");
    write("polls/templates/polls/index.html", "{% extends \"base.html\" %}\n{% block content %}{{ latest }}{% endblock %}\n");
    // The pattern r'^(bad' opens a group it never closes, which the regex test expects to be
    // reported.
    write("polls/models.py", "from django.db import models\n\n\nclass Question(models.Model):\n    text = models.CharField(max_length=200)\n\n\n"
                             + "def bad():\n    return Question.objects.filter(text__regex=r'^(bad')\n");
    write("polls/tests.py", "from django.test import SimpleTestCase\n\n\nclass QTest(SimpleTestCase):\n    def test_x(self):\n        pass\n\n"
                            + "    def test_fails(self):\n        self.fail('no')\n");
    python("manage.py", "makemigrations", "polls");
  }

  /**
   * Runs python3 with the given arguments in root, sharing this JVM's console, and fails setup on
   * any nonzero exit status.
   */
  private static void python(String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("/usr/bin/python3"));
    command.addAll(List.of(args));
    assertEquals(0, new ProcessBuilder(command).directory(root).inheritIO().start().waitFor());
  }

  private static File write(String name, String text) throws Exception {
    File file = new File(root, name);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  /** What the job prints to stdout and stderr. */
  private static String printed(Callable<?> job) throws Exception {
    // Both streams are saved so the finally block restores them even when the job throws.
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    // stderr shares the buffer, so one string holds both streams in print order and an error
    // message can be compared whole.
    System.setErr(System.out);
    try {
      job.call();
    }
    finally {
      System.setOut(out);
      System.setErr(err);
    }
    return bytes.toString();
  }

  @Test
  public void openingPrintsTheFacetAndTheServerConfiguration() throws Exception {
    String opened = String.join("\n", Launcher.configured(Launcher.openProject(root)));
    assertTrue(opened, opened.contains("facet Django {envVariables={}, manageFilePath=manage.py, projectRootPath=" + root.getPath()
                                       + ", settingsFilePath=mysite/settings.py}"));
    assertTrue(opened, opened.contains("run configuration Python.DjangoServer 'site' {"));
  }

  @Test
  public void lineMarkersOfViewsTemplatesAndBlocks() throws Exception {
    Launcher.openProject(root);
    String views = String.join("\n", Launcher.highlight(new File(root, "polls/views.py")));
    assertTrue(views, views.contains("MARKER DjangoTemplateReferenceLineMarkerProvider: 'Go to template index.html' -> "
                                     + root.getPath() + "/polls/templates/polls/index.html"));
    String index = String.join("\n", Launcher.highlight(new File(root, "polls/templates/polls/index.html")));
    // The tooltip text carries the platform separator, while the target path is expected with
    // forward slashes.
    assertTrue(index, index.contains("MARKER ViewLineMarkerProvider: 'Referenced from index in polls" + File.separator + "views.py' -> "
                                     + root.getPath() + "/polls/views.py:(85,103)"));
    List<String> base = new ArrayList<>();
    // Keeps only marker lines, so other highlighting output cannot break the comparison.
    for (String line : Launcher.highlight(new File(root, "polls/templates/base.html"))) if (line.contains("MARKER")) base.add(line);
    // content is overridden in index.html, footer nowhere
    assertEquals(List.of("(9,16) MARKER DjangoBlockInheritorsLineMarkerProvider: 'Hi'"), base);
  }

  @Test
  public void lookupRegexIsParsedAsARegularExpression() throws Exception {
    Launcher.openProject(root);
    List<String> lines = Launcher.highlight(new File(root, "polls/models.py"));
    assertTrue(lines.toString(), lines.contains("(172,172) ERROR: Unclosed group"));
  }

  @Test
  public void failingCheckStopsTheRun() throws Exception {
    // A one-element array lets the lambda store the exit code, which a plain local int could not
    // take.
    int[] exitCode = new int[1];
    // 70000 is above 65535, so the run stops at its check with exit code 1 and prints only the
    // error.
    String printed = printed(() -> exitCode[0] = Launcher.run("Python.DjangoServer", root, "port=70000"));
    assertEquals(1, exitCode[0]);
    assertEquals("Error: Port number is not within acceptable range (0-65535)\n", printed);
    // A fresh empty folder has no Django facet, so the tests configuration is refused.
    String noDjango = printed(() -> Launcher.run("DjangoTestsConfigurationType", folder.newFolder("plain"), "TARGET=polls"));
    assertEquals("Error: Please enable Django support for the project\n", noDjango);
  }

  @Test
  public void testLocationsAndCoveredLinesAfterACoverageRun() throws Exception {
    String printed = printed(() -> Launcher.run("DjangoTestsConfigurationType", root, "TARGET=polls", "coverage=true"));
    String tests = root.getPath() + "/polls/tests.py";
    assertTrue(printed, printed.contains("django_testid://polls.tests.QTest.test_x -> " + tests + ":5\n"));
    assertTrue(printed, printed.contains("django_testid://polls.tests.QTest.test_fails -> " + tests + ":8\n"));
    assertTrue(printed, printed.contains("polls/tests.py: 100% lines covered; covered [1, 4, 5, 6, 8, 9], missed []\n"));
    assertTrue(printed, printed.contains("polls/models.py: 80% lines covered; covered [1, 4, 5, 8], missed [9]\n"));
  }

  /**
   * The timeout ends the test if the console or the shell process blocks.
   */
  @Test(timeout = 120000)
  public void consoleChecksEachLineAndCompletesFromTheStart() throws Exception {
    // The action reads the flag when it is made; the launcher made its own at load.
    System.setProperty("python.django.use_new_manage_py_interface", "true");
    try {
      AnActionEvent event = new AnActionEvent(Collections.singletonMap(CommonDataKeys.PROJECT, Launcher.openProject(root)));
      // The console count before the action locates the one it opens, whatever consoles earlier
      // tests left.
      int opened = Launcher.CONSOLES.size();
      printed(() -> {
        new RunManageTaskAction().actionPerformed(event);
        return null;
      });
      LanguageConsoleImpl console = Launcher.CONSOLES.get(opened);
      console.setInputText("che");
      // Completing at offset 3, the end of "che", offers only check.
      assertEquals(List.of("check"), Launcher.complete(console.getFile(), 3));
      // The echoed prompt comes first; (0,4) spans the whole unknown word, and replaceFirst drops
      // all output after that first error line.
      assertEquals("manage.py@site > chek\n(0,4) ERROR CommandLine: Unknown command\n", printed(() -> {
        console.enter("chek");
        return null;
      }).replaceFirst("(?s)(Unknown command\n).*", "$1"));
      assertTrue(printed(() -> {
        // (6,12) spans "--depl" after "check ".
        console.enter("check --depl");
        return null;
      }).startsWith("manage.py@site > check --depl\n(6,12) ERROR CommandLine: Unknown option\n"));
      // shell runs as a process of its own, which reads what the user types
      InputStream keyboard = System.in;
      // One statement and then end of input, so the shell prints 42 and exits, ending the command.
      System.setIn(new ByteArrayInputStream("print(6 * 7)\n".getBytes()));
      try {
        assertTrue(printed(() -> {
          console.enter("shell");
          return null;
        }).contains("42\n"));
      }
      finally {
        System.setIn(keyboard);
      }
    }
    finally {
      // Cleared even on failure so later tests see the launcher's default.
      System.clearProperty("python.django.use_new_manage_py_interface");
    }
  }
}
