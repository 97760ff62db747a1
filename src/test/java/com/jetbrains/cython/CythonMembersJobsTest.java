/*
 * Tests resolve member accesses in m.pyx to their Cython declarations: a field of a struct
 * variable, a cdef public attribute of a class instance, and a field of a struct type cimported
 * from shapes.pxd. Before each test both files are written into the temporary root and the root is
 * opened as the project.
 */
package com.jetbrains.cython;

import host.Launcher;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Members of Cython's C types reached through names: struct fields, cdef attributes, cimported struct types. */
public class CythonMembersJobsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private File pyx;
  private final String text = "from shapes cimport Point\n\ncdef struct S:\n    int a\n\ncdef class Counter:\n    cdef public int hits\n\n"
                              + "cdef S pp\nx = pp.a\ncdef Counter c = Counter()\nc.hits\n\ndef f():\n    cdef Point p\n    return p.x\n";

  @Before
  public void project() throws IOException {
    Files.write(new File(folder.getRoot(), "shapes.pxd").toPath(), "cdef struct Point:\n    double x\n    double y\n".getBytes());
    pyx = new File(folder.getRoot(), "m.pyx");
    Files.write(pyx.toPath(), text.getBytes());
    Launcher.openProject(folder.getRoot());
  }

  /**
   * The offset is the first occurrence of part plus delta, e.g. "pp.a" with delta 3 lands on "a".
   * Exactly one resolve line is required, and all lines are shown if not.
   */
  private String resolve(String part, int delta) {
    List<String> lines = Launcher.resolve(pyx, text.indexOf(part) + delta);
    assertEquals(lines.toString(), 1, lines.size());
    return lines.get(0);
  }

  @Test
  public void fieldOfAStructVariable() {
    assertTrue(resolve("pp.a", 3).matches(".*'a' PyReferenceImpl -> .*/m.pyx:\\(\\d+,\\d+\\) CythonVariable 'a'"));
  }

  @Test
  public void attributeOfACdefClassInstance() {
    assertTrue(resolve("c.hits", 3).matches(".*'hits' PyReferenceImpl -> .*/m.pyx:\\(\\d+,\\d+\\) CythonVariable 'hits'"));
  }

  @Test
  public void localVariableOfACimportedStructType() {
    // (30,31) is x in shapes.pxd: "cdef struct Point:\n" takes 0..18 and "    double " takes
    // 19..29. Completion after "p." lists the struct's fields x and y.
    assertTrue(resolve("p.x", 2).matches(".*'x' PyReferenceImpl -> .*/shapes.pxd:\\(30,31\\) CythonVariable 'x'"));
    assertEquals(List.of("x", "y"), Launcher.complete(pyx, text.indexOf("p.x") + 2));
  }
}
