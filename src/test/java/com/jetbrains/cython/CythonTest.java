/*
 * Tests check the Cython language jobs on .pyx, .pxd and .pxi files written into a temporary root:
 * the parse tree, highlighting, the structure view, and resolving across cimports and includes.
 * Further checks cover types, the Python inspection extensions and the declarator grammar. Most
 * work on PSI from Launcher.psiFile, walked by all in pre-order; first, reference, type, names and
 * errors build on that walk. pyx always writes m.pyx, so a second call in one test replaces the
 * first text.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.cython.psi.CythonArrayDecl;
import com.jetbrains.cython.psi.CythonCallingConventionDecl;
import com.jetbrains.cython.psi.CythonClass;
import com.jetbrains.cython.psi.CythonExceptionDecl;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.cython.psi.CythonFunction;
import com.jetbrains.cython.psi.CythonIncludeStatement;
import com.jetbrains.cython.psi.CythonNamedParameter;
import com.jetbrains.cython.psi.CythonReference;
import com.jetbrains.cython.psi.CythonSizeofExpression;
import com.jetbrains.cython.psi.CythonStarCImportElement;
import com.jetbrains.cython.psi.CythonStructOrUnion;
import com.jetbrains.cython.psi.CythonTypecastExpression;
import com.jetbrains.cython.psi.CythonVariable;
import com.jetbrains.python.inspections.PyUnusedLocalInspection;
import com.jetbrains.python.inspections.PythonVisitorFilter;
import com.jetbrains.python.inspections.PyInspectionExtension;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Cython jobs as plugin.xml joins them, on .pyx/.pxd files. */
public class CythonTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Files land in the same root for the whole test, so writing a name again overwrites it.
   */
  private File write(String name, String text) throws IOException {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  private CythonFile pyx(String text) throws IOException {
    return (CythonFile)Launcher.psiFile(write("m.pyx", text));
  }

  /** The elements of the class below the root, in tree order. */
  private static <T extends PsiElement> List<T> all(PsiElement root, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    // Pre-order: each child is added before its own descendants, and the root itself is never
    // included.
    for (PsiElement child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(all(child, aClass));
    }
    return result;
  }

  private static <T extends PsiElement> T first(PsiElement root, Class<T> aClass) {
    // Throws IndexOutOfBoundsException when no element of the class exists.
    return all(root, aClass).get(0);
  }

  private List<String> errors(String text) throws IOException {
    return all(pyx(text), PsiErrorElement.class).stream().map(PsiErrorElement::getErrorDescription).collect(Collectors.toList());
  }

  /** The last reference of the name in the file. */
  private static PyReferenceExpression reference(PsiFile file, String name) {
    // The last match is taken, so a use at the end of the text is chosen over earlier mentions of
    // the same name; throws when there is none.
    List<PyReferenceExpression> named = all(file, PyReferenceExpression.class).stream()
      .filter(reference -> name.equals(reference.getReferencedName())).collect(Collectors.toList());
    return named.get(named.size() - 1);
  }

  @Test
  public void parse() throws IOException {
    String text = "from libc.math cimport sqrt\ninclude \"x.pxi\"\nDEF N = 3\ncdef int n = 0\n" +
                  "cdef class Point:\n    cdef public double x, y\n" +
                  "cpdef double f(int x, double* y) except? -1 nogil:\n    return <double>x + sizeof(int) + &x\n" +
                  "ctypedef struct S:\n    int a\ncdef enum E:\n    A, B\nIF N > 2:\n    for i from 0 <= i < n by 2:\n        pass\n";
    List<String> tree = Launcher.parse(write("p.pyx", text));
    // Removes the "(start,end)" range so the containsAll check compares only node kind and class.
    List<String> nodes = tree.stream().map(line -> line.trim().replaceFirst(" \\(\\d+,\\d+\\)", "")).collect(Collectors.toList());
    assertEquals("FILE (0,312) CythonFile", tree.get(0));
    assertTrue(nodes.containsAll(Arrays.asList(
      "FROM_CIMPORT_STATEMENT CythonFromCImportStatement", "INCLUDE_STATEMENT CythonIncludeStatement", "MACRO_DEF_STATEMENT CythonMacroDefStatement",
      "VARIABLE_LIST CythonVariableList", "CLASS_DECLARATION CythonClass", "FUNCTION_DECLARATION CythonFunction",
      "EXCEPTION_DECL CythonExceptionDecl", "TYPECAST_EXPRESSION CythonTypecastExpression", "SIZEOF_EXPRESSION CythonSizeofExpression",
      "ADDRESS_EXPRESSION CythonAddressExpression", "TYPEDEF_STATEMENT CythonTypedefStatement",
      "STRUCT_OR_UNION_DECLARATION CythonStructOrUnion", "ENUM_DECLARATION CythonEnum", "MACRO_IF_STATEMENT CythonMacroIfStatement",
      "FOR_PART CythonForPart")));
    assertTrue(tree.contains("  FUNCTION_DECLARATION (115,205) CythonFunction"));
    // Checks that no node in the stripped dump mentions an error.
    assertFalse(nodes.toString().contains("error"));
  }

  @Test
  public void highlight() throws IOException {
    List<String> lines = Launcher.highlight(write("h.pyx", "cdef public unsigned int __stdcall f(Py_ssize_t n) nogil:\n    return NULL\n"));
    assertTrue(lines.containsAll(Arrays.asList("(0,4) 'cdef' [PY.KEYWORD]", "(62,68) 'return' [PY.KEYWORD]")));
    // public (5,11), unsigned, int, __stdcall, Py_ssize_t, nogil (51,56) and NULL (69,73) are
    // marked as builtin names. With the two keywords that makes the 9 lines checked below, so
    // nothing else is highlighted.
    assertEquals(new HashSet<>(Arrays.asList("(5,11)", "(12,20)", "(21,24)", "(25,34)", "(37,47)", "(51,56)", "(69,73)")),
                 lines.stream().filter(line -> line.endsWith("INFORMATION -> PY.BUILTIN_NAME")).map(line -> line.split(" ")[0]).collect(Collectors.toSet()));
    assertEquals(9, lines.size());
  }

  @Test
  public void structure() throws IOException {
    // Two spaces per level: the typedef S holds the struct S with field a, enum E holds A, and
    // class P holds x and m.
    assertEquals(Arrays.asList("s.pyx", "  n", "  S", "    S", "      a", "  E", "    A", "  P", "    x", "    m", "  f"),
                 Launcher.structure(write("s.pyx", "cdef int n\nctypedef struct S:\n    int a\ncdef enum E:\n    A\n" +
                                                   "cdef class P:\n    cdef object x\n    def m(self): pass\ncdef f(): pass\n")));
  }

  @Test
  public void resolveWithCythonScoping() throws IOException {
    write("m.pxd", "cdef int counter\ncdef class Point:\n    cdef double x\n");
    // counter resolves into m.pxd, Point to the class in the .pyx itself, and f to the cpdef f.
    // That is index 1, because def g inside the class comes first in pre-order.
    CythonFile file = pyx("cdef class Point:\n    def g(self):\n        return Point, counter\ncpdef int f(): pass\nh = f\n");
    PsiElement counter = reference(file, "counter").getReference().resolve();
    assertTrue(counter instanceof CythonVariable && counter.getContainingFile().getName().equals("m.pxd"));
    assertEquals(first(file, CythonClass.class), reference(file, "Point").getReference().resolve());
    assertEquals(all(file, CythonFunction.class).get(1), reference(file, "f").getReference().resolve());
    CythonReference severity = (CythonReference)reference(pyx("x = NULL + y\n"), "NULL").getReference(PyResolveContext.noImplicits());
    // A null severity means the unresolved NULL gets no highlight.
    assertEquals(null, severity.getUnresolvedHighlightSeverity(new TypeEvalContext()));
  }

  @Test
  public void resolveImports() throws IOException {
    write("m.pxd", "cdef struct S:\n    int a\n");
    write("x.pxi", "cdef int included\n");
    write("fast.pyx", "def run(): pass\n");
    // S comes through the from-cimport, m resolves to the m.pxd file, names from x.pxi are members
    // of the file, the include resolves to x.pxi, and the star cimport exposes S.
    CythonFile file = pyx("from m cimport S\ncimport m\nfrom m cimport *\ninclude \"x.pxi\"\n");
    assertTrue(reference(file, "S").getReference().resolve() instanceof CythonStructOrUnion);
    assertEquals("m.pxd", reference(file, "m").getReference().resolve().getContainingFile().getName());
    assertTrue(file.getElementNamed("included") instanceof CythonVariable);
    assertEquals("x.pxi", first(file, CythonIncludeStatement.class).getReference().resolve().getContainingFile().getName());
    assertTrue(first(file, CythonStarCImportElement.class).getElementNamed("S") instanceof CythonStructOrUnion);
    new File(folder.getRoot(), "pkg").mkdir();
    write("pkg/__init__.pxd", "");
    write("pkg/sub.pxd", "cdef int a\n");
    // A dotted cimport resolves through the package's __init__.pxd to pkg/sub.pxd.
    assertEquals("sub.pxd", reference(pyx("cimport pkg.sub\n"), "sub").getReference().resolve().getContainingFile().getName());
    PyFile python = (PyFile)Launcher.psiFile(write("b.py", "import fast\n"));
    // A plain Python import reaches the fast.pyx module.
    assertEquals("fast.pyx", ((PsiFile)first(python, PyImportElement.class).getElementNamed("fast")).getName());
  }

  private static String type(PsiFile file, String name) {
    // The type's name, or null when no type is inferred.
    PyType type = new TypeEvalContext().getType(reference(file, name));
    return type == null ? null : type.getName();
  }

  @Test
  public void types() throws IOException {
    CythonFile file = pyx("cdef unsigned long count\ncdef class P: pass\ndef f(int k):\n    cdef double *d\n    return d, k, count\n" +
                          "x = count, P, <char>count, sizeof(P)\n");
    // The pointer d still reports its base type "double"; the typecast gives "char" and sizeof
    // gives "size_t".
    assertEquals("double", type(file, "d"));
    assertEquals("int", type(file, "k"));
    assertEquals("unsigned long", type(file, "count"));
    assertEquals("P", type(file, "P"));
    assertEquals("char", new TypeEvalContext().getType(first(file, CythonTypecastExpression.class)).getName());
    assertEquals("size_t", new TypeEvalContext().getType(first(file, CythonSizeofExpression.class)).getName());
  }

  @Test
  public void pythonInspectionsAndModuleMembers() throws IOException {
    write("x.pxi", "y = undefined\n");
    CythonFile file = pyx("cdef cppclass V:\n    void push(int)\ndef f(): pass\n");
    PsiFile include = Launcher.psiFile(new File(folder.getRoot(), "x.pxi"));
    // The Cython visitor filter turns off PyUnusedLocalInspection on Cython files and lets other
    // classes through.
    PythonVisitorFilter filter = (PythonVisitorFilter)Launcher.extensions("Pythonid.visitorFilter").stream()
      .filter(CythonVisitorFilter.class::isInstance).findFirst().get();
    assertFalse(filter.isSupported(PyUnusedLocalInspection.class, file));
    assertTrue(filter.isSupported(Object.class, file));
    PyInspectionExtension extension = (PyInspectionExtension)Launcher.extensions("Pythonid.inspectionExtension").get(0);
    List<CythonFunction> functions = all(file, CythonFunction.class);
    // Index 0 is push, declared in the cppclass without a body, and its parameters are ignored;
    // index 1 is def f, which keeps them.
    assertTrue(extension.ignoreMethodParameters(functions.get(0)));
    assertFalse(extension.ignoreMethodParameters(functions.get(1)));
    PyReferenceExpression undefined = reference(include, "undefined");
    // The unresolved name inside the .pxi is ignored, but not when the element passed is f.
    assertTrue(extension.ignoreUnresolvedReference(undefined, undefined.getReference()));
    assertFalse(extension.ignoreUnresolvedReference(functions.get(1), undefined.getReference()));
    CythonModuleMembersProvider members = (CythonModuleMembersProvider)Launcher.extensions("Pythonid.pyModuleMembersProvider").get(0);
    // The qualified name "Cython" is matched with its case, so "cython" yields no members.
    assertEquals(38, members.getMembersByQName(file, "Cython").size());
    assertTrue(members.getMembersByQName(file, "cython").isEmpty());
  }

  private List<String> names(String text) throws IOException {
    return all(pyx(text), CythonVariable.class).stream().map(CythonVariable::getName).collect(Collectors.toList());
  }

  @Test
  public void declarators() throws IOException {
    // Names come from a pointer, a double pointer, a reference, a two-dimensional array, an
    // initialized variable and a parenthesized pointer to an array.
    assertEquals(Arrays.asList("p", "pp", "r", "a", "b", "v"), names("cdef int *p, **pp, &r, a[3][4], b = NULL, (*v)[2]\n"));
    // Each bracket pair of a[3][4] is its own array declarator.
    assertEquals(2, all(pyx("cdef int a[3][4]\n"), CythonArrayDecl.class).size());
    CythonFile pointers = pyx("cdef int (*fp)(int)\ncdef int *g(int)\ncdef void __stdcall h()\ncdef int[:, ::1] view\n");
    // The function pointer fp and the memoryview view are variables, while the prototypes g and h
    // are functions.
    assertEquals(Arrays.asList("fp", "view"), all(pointers, CythonVariable.class).stream().map(CythonVariable::getName).collect(Collectors.toList()));
    assertEquals(Arrays.asList("g", "h"), all(pointers, CythonFunction.class).stream().map(CythonFunction::getName).collect(Collectors.toList()));
    assertEquals("__stdcall", first(pointers, CythonCallingConventionDecl.class).getText());
    // The forms include "except +" with and without an exception name; in the last line, nogil
    // before and "with gil" after do not become part of the clause.
    assertEquals(Arrays.asList("except *", "except +", "except +MemoryError", "except? -1", "except -1"),
                 all(pyx("cdef int a() except *\ncdef int b() except +\ncdef int c() except +MemoryError\n" +
                         "cdef int d() except? -1\ncdef int e() nogil except -1 with gil\n"), CythonExceptionDecl.class).stream()
                   .map(PsiElement::getText).collect(Collectors.toList()));
    // The ellipsis makes no named parameter, and "not None" leaves the name y as it is.
    assertEquals(Arrays.asList("x", "y"), all(pyx("cdef f(int x, object y not None, ...): pass\n"), CythonNamedParameter.class).stream()
      .map(CythonNamedParameter::getName).collect(Collectors.toList()));
  }

  @Test
  public void declaratorErrors() throws IOException {
    assertEquals(Arrays.asList("')' expected"), errors("cdef int (*f(int x)\n"));
    assertEquals(Arrays.asList("'gil' expected", "end of statement expected"), errors("cdef int f() with foo\n"));
    assertEquals(Arrays.asList("identifier expected"), errors("cdef int\n"));
    assertEquals(Arrays.asList("declarator should be empty"), errors("x = sizeof(int n)\n"));
    assertEquals(Arrays.asList("declarator should be empty", "'>' expected"), errors("x = <int y\n"));
    assertEquals(Arrays.asList("'None' expected", "',' expected"), errors("def f(object o not x): pass\n"));
    // Only the first two errors are checked, so any later messages from recovery do not affect the
    // test.
    assertEquals(Arrays.asList("',' or ']' expected", "']' expected"), errors("cdef map[int: int] m\n").subList(0, 2));
  }
}
