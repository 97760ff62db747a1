// Stand-in for the host's class: the builtins' classes and types. As the host makes skeletons, a builtins file
// (builtins.py, or __builtin__.py for Python 2) is written once per interpreter from the interpreter itself (the names,
// classes with their bases and members, and functions of its builtins module), and read as the project's Python.
package com.jetbrains.python.psi.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.sdk.PythonSdkType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PyBuiltinCache {
  /** Prints the skeleton of the interpreter's builtins module. */
  private static final String SKELETON_SCRIPT = String.join("\n",
    "try:",
    "    import builtins",
    "except ImportError:",
    "    import __builtin__ as builtins",
    "import keyword",
    "lines = []",
    "for name in sorted(dir(builtins)):",
    "    value = getattr(builtins, name)",
    "    if keyword.iskeyword(name) or name in ('True', 'False', 'None'):",
    "        continue",
    "    if isinstance(value, type):",
    "        bases = [b.__name__ for b in value.__bases__ if getattr(builtins, b.__name__, None) is b]",
    "        lines.append('class %s(%s):' % (name, ', '.join(bases)))",
    "        members = [m for m in sorted(vars(value)) if not keyword.iskeyword(m)]",
    "        for m in members:",
    "            attribute = vars(value)[m]",
    "            if callable(attribute) or isinstance(attribute, (classmethod, staticmethod)):",
    "                lines.append('    def %s(self, *args, **kwargs):\\n        pass' % m)",
    "            else:",
    "                lines.append('    %s = None' % m)",
    "        lines.append('    pass')",
    "    elif callable(value):",
    "        lines.append('def %s(*args, **kwargs):\\n    pass' % name)",
    "    else:",
    "        lines.append('%s = None' % name)",
    "print('\\n'.join(lines))",
    "");

  private static final Map<String, File> SKELETONS = new ConcurrentHashMap<>();

  @Nullable
  private final PyFile myBuiltins;

  private PyBuiltinCache(@Nullable PyFile builtins) {
    myBuiltins = builtins;
  }

  /** The builtins of the interpreter of the anchor's project. */
  @NotNull
  public static PyBuiltinCache getInstance(@Nullable PsiElement anchor) {
    PsiFile file = anchor == null ? null : anchor.getContainingFile();
    if (file == null) return new PyBuiltinCache(null);
    File skeleton = SKELETONS.computeIfAbsent(PythonSdkType.getInterpreterPath(), PyBuiltinCache::writeSkeleton);
    VirtualFile virtualFile = skeleton.isFile() ? LocalFileSystem.getInstance().findFileByIoFile(skeleton) : null;
    PsiFile builtins = virtualFile == null ? null : PsiManager.getInstance(file.getProject()).findFile(virtualFile);
    return new PyBuiltinCache(builtins instanceof PyFile ? (PyFile)builtins : null);
  }

  /** The skeleton file of the interpreter, written by it the first time (a missing file when it cannot run). */
  @NotNull
  private static File writeSkeleton(@NotNull String interpreter) {
    File folder = new File(System.getProperty("java.io.tmpdir"), "python-skeletons/" + interpreter.replaceAll("[^A-Za-z0-9.]+", "_"));
    boolean py3 = PythonSdkType.getLanguageLevelForSdk(PythonSdkType.findSdkByPath(interpreter)).isPy3K();
    File skeleton = new File(folder, py3 ? "builtins.py" : "__builtin__.py");
    if (skeleton.isFile()) return skeleton;
    try {
      Process process = new ProcessBuilder(interpreter, "-c", SKELETON_SCRIPT).start();
      byte[] text = process.getInputStream().readAllBytes();
      if (process.waitFor() == 0) {
        folder.mkdirs();
        File written = new File(folder, skeleton.getName() + "." + ProcessHandle.current().pid());
        Files.write(written.toPath(), text);
        written.renameTo(skeleton);
      }
    }
    catch (IOException e) {
      return skeleton;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return skeleton;
  }

  /** The builtin class, function or other name. */
  @Nullable
  public PsiElement getByName(@NotNull String name) {
    return myBuiltins == null ? null : myBuiltins.getElementNamed(name);
  }

  @Nullable
  public PyClass getClass(@NotNull String name) {
    return myBuiltins == null ? null : myBuiltins.findTopLevelClass(name);
  }

  /** An instance of the builtin class. */
  @Nullable
  public PyClassType getObjectType(@NotNull String name) {
    PyClass pyClass = getClass(name);
    return pyClass == null ? null : new PyClassTypeImpl(pyClass, false);
  }

  /** Text: str under Python 3, unicode before. */
  @Nullable
  public PyClassType getStringType(@NotNull LanguageLevel level) {
    return getObjectType(level.isPy3K() ? "str" : "unicode");
  }

  @Nullable
  public PyClassType getBytesType(@NotNull LanguageLevel level) {
    return getObjectType(level.isPy3K() ? "bytes" : "str");
  }

  @Nullable
  public PyClassType getDictType() {
    return getObjectType("dict");
  }

  public PyClassType getIntType() {
    return getObjectType("int");
  }
}
