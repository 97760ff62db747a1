/*
 * Exercises App Engine support on datastore model code through the host Launcher: highlighting,
 * completion, a sandbox warning and the unused-import skipper. Before each test, the project gets
 * the facet, a python27 app.yaml and a main.py, and is then opened. The main.py text is kept so
 * that at can turn a snippet into an offset. The last test writes two more files and opens the
 * project again before it queries them.
 */
package com.jetbrains.appengine;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.inspections.unresolvedReference.PyUnresolvedReferenceSkipperExtPoint;
import com.jetbrains.python.psi.impl.PyImportElementImpl;
import host.Launcher;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The App Engine jobs on datastore models: GQL in gql(), field completion, types, memcache members, the sandbox. */
public class AppEngineModelJobsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private File root;
  private File main;
  private String text;

  /**
   * Parent folders are created first because a path may name subfolders; the content is written by
   * AppYamlTest's helper.
   */
  private void write(String path, String content) throws IOException {
    File file = new File(root, path);
    file.getParentFile().mkdirs();
    AppYamlTest.write(file, content);
  }

  @Before
  public void project() throws IOException {
    root = folder.getRoot();
    AppYamlTest.facet(root);
    write("app.yaml", "runtime: python27\n");
    // Each test reads its offsets from this text. Book.gql holds the GQL, the unfinished
    // Note().text. and memcache. lines are used for completion, Book(ti for constructor fields,
    // and open('x', 'w') for the sandbox.
    text = "from google.appengine.ext import db, ndb\nfrom google.appengine.api import memcache\n\n"
           + "class Book(db.Model):\n    title = db.StringProperty()\n\nclass Note(ndb.Model):\n    text = ndb.StringProperty()\n\n"
           + "books = Book.gql('WHERE year > 1 ORDER BY title')\nNote().text.\nmemcache.\nBook(ti)\nopen('x', 'w')\n";
    write("main.py", text);
    main = new File(root, "main.py");
    Launcher.openProject(root);
  }

  private int at(String part, int delta) {
    // Returns the offset of the first occurrence of part plus delta. A part that isn't found gives
    // -1 plus delta.
    return text.indexOf(part) + delta;
  }

  @Test
  public void gqlInjectedIntoAModelsGql() {
    List<String> lines = Launcher.highlight(main);
    // The highlight line for WHERE spans its five characters and is tagged as a GQL keyword.
    assertTrue(lines.toString(), lines.contains("(" + at("WHERE", 0) + "," + at("WHERE", 5) + ") 'WHERE' [GQL.KEYWORD]"));
    assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.contains("WARNING Query_restricted")));
  }

  @Test
  public void fieldsOfTheModelInItsConstructor() {
    // Book(ti is 7 characters long, so the offset falls just past ti, and the only field offered
    // is title.
    assertEquals(List.of("title"), Launcher.complete(main, at("Book(ti", 7)));
  }

  @Test
  public void propertyValueTypedByTheDatastoreTypeProvider() {
    // An offset of 5 falls just past text., and the offer of string methods shows that the
    // property is typed as a string.
    assertTrue(Launcher.complete(main, at("text.\n", 5)).containsAll(List.of("startswith", "upper")));
  }

  @Test
  public void memcacheMembersFromTheModuleMembersProvider() {
    // memcache. is 9 characters long, so completion runs right after the dot. Client and the
    // module functions are expected, but not __init__.
    List<String> members = Launcher.complete(main, at("memcache.\n", 9));
    assertTrue(members.toString(), members.containsAll(List.of("Client", "get", "set", "delete", "incr")) && !members.contains("__init__"));
  }

  @Test
  public void sandboxWarningOnOpenForWritingUnderPython27() {
    // This test needs a Python 2.7 interpreter at this path; without one it is skipped rather than
    // failed.
    File python2 = new File(System.getProperty("user.home"), ".pyenv/versions/2.7.18/bin/python");
    Assume.assumeTrue("a Python 2.7 interpreter", python2.canExecute());
    String sdk = System.getProperty("python.sdk");
    // The python.sdk property is swapped for the test and restored afterwards, or cleared if it
    // was unset, so later tests see its original value.
    System.setProperty("python.sdk", python2.getPath());
    try {
      assertTrue(Launcher.highlight(main).contains("(" + at("open(", 0) + "," + at("'w')", 4) + ") WARNING Restricted_Python_calls: "
                                                  + "The App Engine sandbox does not allow this call"));
    }
    finally {
      if (sdk == null) System.clearProperty("python.sdk");
      else System.setProperty("python.sdk", sdk);
    }
  }

  /** The registered skipper keeps an imported model that a GQL query of the file names from the unused imports; the host's inspection asks it. */
  @Test
  public void importOfAModelNamedInGqlIsNotUnused() throws IOException {
    write("models.py", "from google.appengine.ext import db\n\nclass Book(db.Model):\n    pass\n\nclass Shelf(db.Model):\n    pass\n");
    write("shelves.py", "from google.appengine.ext import db\nfrom models import Book, Shelf\n\nq = db.GqlQuery('SELECT * FROM Book')\n");
    Project project = Launcher.openProject(root);
    PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(root, "shelves.py")));
    List<String> skipped = new ArrayList<>();
    // Every registered skipper is asked about every import element of shelves.py. Only Book, which
    // the GQL query names, is expected; Shelf is not.
    for (Object skipper : Launcher.extensions("Pythonid.unresolvedReferenceSkipper")) {
      for (PyImportElementImpl element : PsiTreeUtil.findChildrenOfType(file, PyImportElementImpl.class)) {
        if (((PyUnresolvedReferenceSkipperExtPoint)skipper).unusedImportShouldBeSkipped(element)) skipped.add(element.getVisibleName());
      }
    }
    assertEquals(List.of("Book"), skipped);
  }
}
