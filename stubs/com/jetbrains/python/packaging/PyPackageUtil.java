// Stand-in for the host's class: package-management helpers.
package com.jetbrains.python.packaging;

import com.intellij.openapi.projectRoots.Sdk;

public final class PyPackageUtil {
  /** Local interpreters can have packages installed. */
  public static boolean packageManagementEnabled(Sdk sdk) {
    // This stub treats every non-null SDK as having package management enabled; the plugin's own
    // check also looks at what kind of interpreter the SDK is.
    return sdk != null;
  }


  /**
   * The install_requires list of the setup() call in the module's setup.py: a list literal, or a
   * top-level name assigned one.
   */
  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.python.psi.PyListLiteralExpression findSetupPyRequires(@org.jetbrains.annotations.NotNull com.intellij.openapi.module.Module module) {
    for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots()) {
      com.intellij.openapi.vfs.VirtualFile setupPy = root.findChild("setup.py");
      com.intellij.psi.PsiFile file = setupPy == null ? null : com.intellij.psi.PsiManager.getInstance(module.getProject()).findFile(setupPy);
      for (com.jetbrains.python.psi.PyCallExpression call : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.jetbrains.python.psi.PyCallExpression.class)) {
        if (!call.isCalleeText("setup")) continue;
        com.intellij.psi.PsiElement requires = call.getArgument(-1, "install_requires", com.jetbrains.python.psi.PyExpression.class);
        if (requires instanceof com.jetbrains.python.psi.PyReferenceExpression && requires.getReference() != null) {
          com.intellij.psi.PsiElement target = requires.getReference().resolve();
          requires = target instanceof com.jetbrains.python.psi.PyTargetExpression ? ((com.jetbrains.python.psi.PyTargetExpression)target).findAssignedValue() : null;
        }
        if (requires instanceof com.jetbrains.python.psi.PyListLiteralExpression) return (com.jetbrains.python.psi.PyListLiteralExpression)requires;
      }
    }
    return null;
  }
}
