// Stand-in for the host's class: the index of Python classes by name, over the project's .py files and (for
// non-project items) the files on the interpreter's path and the module's libraries, whose class statements are read
// once per root.
package com.jetbrains.python.psi.stubs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.sdk.PythonSdkType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PyClassNameIndex {
  /** A class statement: its name, then the text of its bases. */
  private static final Pattern CLASS_STATEMENT = Pattern.compile("^[ \\t]*class[ \\t]+(\\w+)[ \\t]*(?:\\(([^)]*))?", Pattern.MULTILINE);
  /** Per root: for each class name and each word of a base list, the library files that hold them. */
  private static final Map<String, Map<String, Set<File>>> LIBRARY_CLASSES = new ConcurrentHashMap<>();

  /** The names of the project's classes. */
  public static Collection<String> allKeys(Project project) {
    Set<String> result = new LinkedHashSet<>();
    for (PyClass pyClass : projectClasses(project)) result.add(pyClass.getName());
    return result;
  }

  public static Collection<PyClass> find(String name, Project project, boolean includeNonProjectItems) {
    List<PyClass> result = new ArrayList<>();
    for (PyClass pyClass : projectClasses(project)) {
      if (name.equals(pyClass.getName())) result.add(pyClass);
    }
    if (includeNonProjectItems) {
      for (PyFile file : getLibraryFiles(project, name, false)) {
        for (PyClass pyClass : PsiTreeUtil.findChildrenOfType(file, PyClass.class)) {
          if (name.equals(pyClass.getName())) result.add(pyClass);
        }
      }
    }
    return result;
  }

  /** The class the dotted name resolves to from the project's roots and the interpreter's path, else one indexed under its name. */
  public static PyClass findClass(String qualifiedName, Project project) {
    Module[] modules = ModuleManager.getInstance(project).getModules();
    PsiElement resolved = modules.length == 0 ? null : new QualifiedNameResolverImpl(qualifiedName).fromModule(modules[0]).firstResult();
    if (resolved instanceof PyClass && qualifiedName.equals(((PyClass)resolved).getQualifiedName())) return (PyClass)resolved;
    for (PyClass pyClass : find(qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1), project, true)) {
      if (qualifiedName.equals(pyClass.getQualifiedName())) return pyClass;
    }
    return null;
  }

  /** The classes of the project's .py files. */
  public static List<PyClass> projectClasses(Project project) {
    List<PyClass> result = new ArrayList<>();
    VirtualFile baseDir = project.getBaseDir();
    for (VirtualFile file : baseDir == null ? new ArrayList<VirtualFile>() : VfsUtil.collectChildrenRecursively(baseDir)) {
      PsiFile psiFile = file.getName().endsWith(".py") ? PsiManager.getInstance(project).findFile(file) : null;
      if (psiFile instanceof PyFile) result.addAll(PsiTreeUtil.findChildrenOfType(psiFile, PyClass.class));
    }
    return result;
  }

  /**
   * The files on the interpreter's path and the module's libraries (outside the project) with a class of the name, or
   * with the name in a class's bases.
   */
  public static List<PyFile> getLibraryFiles(Project project, String name, boolean inBases) {
    List<VirtualFile> roots = new ArrayList<>(Arrays.asList(PythonSdkType.findPythonSdk(null).getRootProvider().getFiles(OrderRootType.CLASSES)));
    for (Module module : ModuleManager.getInstance(project).getModules()) roots.addAll(QualifiedNameResolverImpl.libraryRoots(module));
    Set<File> files = new LinkedHashSet<>();
    for (VirtualFile root : roots) {
      files.addAll(LIBRARY_CLASSES.computeIfAbsent(root.getPath(), path -> readClasses(root)).getOrDefault((inBases ? "(" : "") + name, Set.of()));
    }
    List<PyFile> result = new ArrayList<>();
    for (File file : files) {
      VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
      PsiFile psiFile = virtualFile == null || project.getBaseDir() != null && VfsUtil.isAncestor(project.getBaseDir(), virtualFile, false)
                        ? null : PsiManager.getInstance(project).findFile(virtualFile);
      if (psiFile instanceof PyFile) result.add((PyFile)psiFile);
    }
    return result;
  }

  /** Class names (and, after "(", the words of base lists) to the .py files under the root. */
  private static Map<String, Set<File>> readClasses(VirtualFile root) {
    Map<String, Set<File>> result = new HashMap<>();
    for (VirtualFile file : VfsUtil.collectChildrenRecursively(root)) {
      if (!file.getName().endsWith(".py")) continue;
      File ioFile = new File(file.getPath());
      try {
        Matcher matcher = CLASS_STATEMENT.matcher(new String(Files.readAllBytes(ioFile.toPath()), StandardCharsets.UTF_8));
        while (matcher.find()) {
          result.computeIfAbsent(matcher.group(1), key -> new LinkedHashSet<>()).add(ioFile);
          for (String word : matcher.group(2) == null ? new String[0] : matcher.group(2).split("\\W+")) {
            result.computeIfAbsent("(" + word, key -> new LinkedHashSet<>()).add(ioFile);
          }
        }
      }
      catch (IOException ignored) {
      }
    }
    return result;
  }
}
