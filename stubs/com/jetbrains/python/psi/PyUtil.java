// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PyUtil {
  /** The element's name as it is written in code, for text search. */
  public static String computeElementNameForStringSearch(@NotNull PsiElement element) {
    return element instanceof PyElement ? ((PyElement)element).getName() : null;
  }

  /** The roots of the element's module; the stand-in's modules have their content roots as source roots. */
  @NotNull
  public static List<VirtualFile> getSourceRoots(@NotNull PsiElement foothold) {
    Module module = ModuleUtil.findModuleForPsiElement(foothold);
    return module == null ? Collections.<VirtualFile>emptyList() : Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots());
  }

  /** A package's __init__.py, else the directory itself. */
  @Nullable
  public static PsiElement getPackageElement(@NotNull PsiDirectory directory, @Nullable PsiElement anchor) {
    PsiFile init = directory.findFile("__init__.py");
    return init != null ? init : directory;
  }

  /** Whether the name is a special one, __name__. */
  public static boolean isSpecialName(@NotNull String name) {
    return name.length() > 4 && name.startsWith("__") && name.endsWith("__");
  }

  @NotNull
  public static LanguageLevel getLanguageLevelForVirtualFile(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    return LanguageLevel.getDefault();
  }
}
