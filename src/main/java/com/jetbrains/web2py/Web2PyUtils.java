package com.jetbrains.web2py;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The web2py layout: a web2py folder holds gluon/ and applications/APP/{models,controllers,views};
 * a project is web2py when its folder is such a folder or holds one named "web2py".
 */
public class Web2PyUtils {
  private Web2PyUtils() {
  }

  public static boolean isWeb2PyProject(@NotNull Project project) {
    VirtualFile baseDir = project.getBaseDir();
    return baseDir != null && (baseDir.findChild("gluon") != null || baseDir.findFileByRelativePath("web2py/gluon") != null);
  }

  /** Whether the project's folder is an application. */
  public static boolean isWeb2PyApp(@NotNull Project project) {
    return isWeb2PyApp(project.getBaseDir());
  }

  /** Whether the folder is applications/APP with controllers in it. */
  public static boolean isWeb2PyApp(@Nullable VirtualFile dir) {
    VirtualFile parent = dir == null ? null : dir.getParent();
    return parent != null && "applications".equals(parent.getName()) && dir.findChild("controllers") != null;
  }

  /** The gluon folder of the project's web2py: in its folder, in web2py/, or two above an application. */
  @Nullable
  public static VirtualFile findGluon(@NotNull Project project) {
    VirtualFile baseDir = project.getBaseDir();
    if (baseDir == null) return null;
    VirtualFile gluon = baseDir.findChild("gluon");
    if (gluon == null) gluon = baseDir.findFileByRelativePath("web2py/gluon");
    if (gluon == null && isWeb2PyApp(baseDir)) gluon = baseDir.getParent().getParent() == null ? null : baseDir.getParent().getParent().findChild("gluon");
    return gluon;
  }

  /** The application folder (applications/APP) the file is in; null outside applications. */
  @Nullable
  public static PsiDirectory getApplicationBase(@NotNull PsiFile file) {
    PsiDirectory dir = file.getOriginalFile().getContainingDirectory();
    while (dir != null && !(dir.getParentDirectory() != null && "applications".equals(dir.getParentDirectory().getName()))) {
      dir = dir.getParentDirectory();
    }
    return dir;
  }

  @NotNull
  public static String getFileNameWithoutExtension(@NotNull PsiFile file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * The view of a controller function: APP/views/CONTROLLER/FUNCTION.html, or with ".load" (a
   * component's view) when html is false; null when there is none.
   */
  @Nullable
  public static VirtualFile getViewFile(@NotNull PyFunction function, boolean html) {
    PsiFile controller = function.getContainingFile();
    PsiDirectory controllers = controller.getContainingDirectory();
    PsiDirectory app = controllers == null ? null : controllers.getParentDirectory();
    if (app == null || !"controllers".equals(controllers.getName())) return null;
    String path = "views/" + getFileNameWithoutExtension(controller) + "/" + function.getName() + (html ? ".html" : ".load");
    return app.getVirtualFile().findFileByRelativePath(path);
  }
}
