package com.jetbrains.python;

import host.ProjectFolder;
import host.Launcher;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Python stand-in's semantic model as the registered jobs reach it: builtins, the language level, imports. */
public class PySemanticsJobsTest {
  @Rule
  public ProjectFolder folder = new ProjectFolder();

  @Test
  public void builtinsResolveAndHaveTypes() throws IOException {
    File main = folder.write("main.py", "n = int('1')\nf = open('x')\nn.\n");
    assertTrue(Launcher.resolve(main, 5).get(0).matches(".*'int' PyReferenceImpl -> .*/builtins.py:.* PyClassImpl 'class int\\(object\\):.*"));
    assertTrue(Launcher.resolve(main, 17).get(0).matches(".*'open' PyReferenceImpl -> .*/builtins.py:.* PyFunctionImpl 'def open\\(.*"));
    assertTrue(Launcher.complete(main, 29).containsAll(List.of("bit_length", "real")));
  }

  @Test
  public void python3FormsParseUnderAPython3Interpreter() throws IOException {
    File main = folder.write("main.py", "print('a', end='')\nx: int = 1\nd = {**globals(), 'a': [*range(3)]}\n\n\n"
                                 + "async def f(a, *, b, **c):\n    return [y async for y in await g(...)]\n");
    assertEquals(List.of(), Launcher.highlight(main));
  }

  @Test
  public void starImportOfAMissingModuleInsideItsOwnPackage() throws IOException {
    folder.write("pkg/__init__.py", "from pkg.missing import *\n\nx = 1\n");
    File main = folder.write("main.py", "import pkg\npkg.x\npkg.\n");
    Launcher.openProject(folder.getRoot());
    assertTrue(Launcher.resolve(main, 15).get(0).matches(".*'x' PyReferenceImpl -> .*/pkg/__init__.py:\\(27,28\\) .*"));
    assertEquals(List.of("x"), Launcher.complete(main, 21));
  }

  @Test
  public void namesDefinedInTermsOfThemselvesEndUntyped() throws IOException {
    folder.write("a.py", "from b import x\n");
    folder.write("b.py", "from a import x\n");
    File main = folder.write("main.py", "from a import x\ny = y.z\nx.\ny.\n");
    Launcher.openProject(folder.getRoot());
    assertEquals(List.of(), Launcher.complete(main, 26));
    assertEquals(List.of(), Launcher.complete(main, 29));
  }
}
