/*
 * Helpers that recognise Django test classes and turn an editor location into a target string for
 * the Django test runner. getAppNameForLocation first tries a dotted path relative to the Django
 * project root, via getDotPathByElement. If that fails, it walks up from the file toward the
 * content root or the facet's project folder. Depending on the configured runner, it either builds
 * a dotted package path or returns the first directory that looks like an app.
 * buildTargetFromLocation then appends the enclosing class and method to that path.
 */
package com.jetbrains.django.testRunner;

import com.google.common.collect.Sets;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.types.PyClassLikeType;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.testing.PythonUnitTestUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTestUtil {
  private DjangoTestUtil() {
  }

  /**
   * Only classes that derive from django.test.testcases.TestCase are collected.
   */
  public static List<PyStatement> getTestCaseClassesFromFile(PyFile psiFile) {
    return PythonUnitTestUtil.getTestCaseClassesFromFile(psiFile, Sets.newHashSet("django.test.testcases.TestCase"));
  }

  public static boolean isDjangoTestCaseClass(@NotNull final PyClass cls) {
    HashSet<String> baseTypes = Sets.newHashSet("django.test.testcases.SimpleTestCase");
    // The whole ancestor chain is checked, so a class inheriting SimpleTestCase directly or
    // indirectly matches. Null entries for unresolved ancestors are skipped.
    for (PyClassLikeType type : cls.getAncestorTypes(TypeEvalContext.codeInsightFallback(cls.getProject()))) {
      if (type !=null && baseTypes.contains(type.getClassQName())) return true;
    }
    return false;
  }

  @Nullable
  public static String getAppNameForLocation(Module module, PsiElement location) {
    // Returns null when either argument is null, or when there is no Django facet, no file or no
    // virtual file.
    if (module == null || location == null) return null;

    DjangoFacet djangoFacet = DjangoFacet.getInstance(module);
    if (djangoFacet == null) return null;

    // A file or directory is used as it is; any other element is resolved to the file that
    // contains it.
    PsiFileSystemItem containingFile = location instanceof PsiFileSystemItem ? (PsiFileSystemItem)location : location.getContainingFile();
    if (containingFile == null) return null;

    VirtualFile virtualFile = containingFile.getVirtualFile();
    if (virtualFile == null) return null;

    boolean useDiscoveryRunner = false;
    boolean useDjangoSimpleRunner = false;
    String testRunner = DjangoSettingsPy.getTestRunner(module);
    if (testRunner != null) {
      // The nose runner sets this flag but still selects discovery mode through the second clause
      // below.
      useDjangoSimpleRunner = testRunner.contains("django_nose.NoseTestSuiteRunner") || testRunner.contains("django.test.simple.DjangoTestSuiteRunner");
    }
    // Discovery mode applies when DjangoUtil.isDjangoVersion(module, 6, ...) holds and no simple
    // runner is configured, or when the runner setting names the discover runner or the nose
    // runner.
    useDiscoveryRunner = (DjangoUtil.isDjangoVersion(module, 6, Integer.MAX_VALUE) && !useDjangoSimpleRunner) ||
                         (testRunner != null && (testRunner.contains("discover_runner.DiscoverRunner") || testRunner.contains("django_nose.NoseTestSuiteRunner")));

    // The project-root-relative path takes precedence; the runner flags only matter when it is
    // null, for example for a file outside the project root.
    String path = getDotPathByElement(location);
    if (path != null) {
      return path;
    }

    if (!DjangoUtil.isDjangoVersion(module, 1, Integer.MAX_VALUE)) {
      Logger.getInstance(DjangoTestUtil.class).warn("No django version detected, check your facet settings");
    }

    VirtualFile contentRoot = ProjectRootManager.getInstance(module.getProject()).getFileIndex().getContentRootForFile(virtualFile);

    List<String> packageName = new ArrayList<String>();
    VirtualFile projectFile = ((DjangoFacetConfiguration)djangoFacet.getConfiguration()).getProjectRootFolderFile();

    VirtualFile f = virtualFile;
    // Stops before the content root or the facet project folder, or at the top of the file system.
    // In discovery mode, contentRoot/app/tests/test_x.py yields ["app", "tests", "test_x"], which
    // is joined to "app.tests.test_x". Otherwise the loop returns the name of the first ancestor
    // directory that holds models or views files.
    while (f != null && !Comparing.equal(f, contentRoot) && !Comparing.equal(f, projectFile)) {
      if (useDiscoveryRunner) {
        packageName.add(0, f.getNameWithoutExtension());
      }
      if (isDjangoAppDirectory(f) && !useDiscoveryRunner) {
        return f.getName();
      }
      f = f.getParent();
    }
    // Outside discovery mode, reaching the stop point without finding an app directory gives null.
    return useDiscoveryRunner ? StringUtil.join(packageName, ".") : null;
  }

  @Nullable
  private static String getDotPathByElement(@NotNull PsiElement element) {
    final PsiDirectory projectRoot = DjangoUtil.getProjectRoot(element);
    if (projectRoot == null) return null;

    final VirtualFile projectDir = projectRoot.getVirtualFile();
    final PsiFile containingFile = element.getContainingFile();
    if (containingFile == null) return null;
    final VirtualFile virtualFile = containingFile.getVirtualFile();

    // Example: with project root /p and file /p/app/tests.py, the relative path with '.'
    // separators is "app.tests.py", which is trimmed to "app.tests".
    if (!VfsUtilCore.isAncestor(projectDir, virtualFile, false)) {
      return null;
    }
    else {
      // Module is located inside of project root
      final String qualifiedName = VfsUtilCore.getRelativePath(virtualFile, projectDir, '.');
      if (qualifiedName == null) {
        return null;
      }

      if (qualifiedName.endsWith(".py")) {
        return qualifiedName.substring(0, qualifiedName.length() - ".py".length());
      }
      else {
        return qualifiedName;
      }
    }
  }

  private static boolean isDjangoAppDirectory(VirtualFile f) {
    if (!f.isDirectory()) return false;

    for (VirtualFile child : f.getChildren()) {
      // This is a prefix match, so models.py, a models package or views.py all mark the directory
      // as an app.
      if (child.getName().startsWith("models") || child.getName().startsWith("views")) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public static String buildTargetFromLocation(Module module, String pathToApp, @Nullable PsiElement location) {
    if (pathToApp == null) return null;
    boolean isDjangoNoseRunnerTests = false;
    String testRunner = DjangoSettingsPy.getTestRunner(module);
    if (testRunner != null) {
      isDjangoNoseRunnerTests = testRunner.contains("django_nose.NoseTestSuiteRunner");
    }

    // Example: for path "app.tests", class FooTest and method test_a, the target is
    // "app.tests.FooTest.test_a". With the nose runner it is "app.tests:FooTest.test_a".
    String separator = isDjangoNoseRunnerTests ? ":" : ".";

    PyClass cls = PsiTreeUtil.getParentOfType(location, PyClass.class, false);
    if (cls != null) {
      // The search stops at a class boundary, so only a function enclosing the location inside the
      // class body counts as its method. A location in the class body but outside any function
      // gives the class-level target.
      PyFunction method = PsiTreeUtil.getParentOfType(location, PyFunction.class, false, PyClass.class);
      if (method != null) {
        return pathToApp + separator + cls.getName() + "." + method.getName();
      }
      return pathToApp + separator + cls.getName();
    }
    return pathToApp;
  }
}
