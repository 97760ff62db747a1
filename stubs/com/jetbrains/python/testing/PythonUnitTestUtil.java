// Stand-in for the host's class: unittest helpers.
package com.jetbrains.python.testing;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class PythonUnitTestUtil {
  /** The file at the path, its top-level class of that name, and the class's method of that name, as far as given. */
  public static List<Location> findLocations(Project project, String fileName, String className, String methodName) {
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(fileName);
    PsiFile psiFile = file == null ? null : PsiManager.getInstance(project).findFile(file);
    if (!(psiFile instanceof PyFile)) return Collections.emptyList();
    PsiElement element = psiFile;
    if (className != null) {
      PyClass aClass = ((PyFile)psiFile).findTopLevelClass(className);
      if (aClass == null) return Collections.emptyList();
      element = methodName == null ? aClass : aClass.findMethodByName(methodName, false, null);
    }
    return element == null ? Collections.<Location>emptyList() : Collections.<Location>singletonList(new PsiLocation<PsiElement>(element));
  }

  /** The file's top-level classes that are subclasses of one of the named test-case classes. */
  public static List<PyStatement> getTestCaseClassesFromFile(PyFile file, Set<String> testCaseClassNames) {
    List<PyStatement> result = new ArrayList<PyStatement>();
    for (PyClass aClass : file.getTopLevelClasses()) {
      for (com.jetbrains.python.psi.PyExpression superClass : aClass.getSuperClassExpressions()) {
        String name = superClass.getText();
        for (String testCase : testCaseClassNames) {
          if (testCase.endsWith("." + name) || testCase.equals(name)) result.add(aClass);
        }
      }
    }
    return result;
  }
}
