package com.jetbrains.django.model.applications;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.modelApi.NoSuchApplicationException;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An application listed in INSTALLED_APPS, e.g. "django.contrib.admin", with the package folder
 * it resolves to.
 */
public class DjangoApplicationModel extends DjangoUnnamedApplicationModel {
  @NotNull
  private final String name;

  /**
   * @throws NoSuchApplicationException when the name resolves to no package folder
   */
  public DjangoApplicationModel(@NotNull String app, @NotNull Module module) throws NoSuchApplicationException {
    super(findApplicationFolder(app, module));
    name = app;
  }

  @NotNull
  private static PsiDirectory findApplicationFolder(@NotNull String app, @NotNull Module module) throws NoSuchApplicationException {
    final PsiDirectory folder = new QualifiedNameResolverImpl(app).withPlainDirectories().fromModule(module).firstResultOfType(PsiDirectory.class);
    if (folder == null) {
      throw new NoSuchApplicationException("No folder found for application " + app);
    }
    return folder;
  }

  /** The name as INSTALLED_APPS gives it. */
  @NotNull
  public String getName() {
    return name;
  }

  /** The last component of the name, e.g. "admin" for "django.contrib.admin". */
  @NotNull
  public String getLabel() {
    return DjangoUtil.getAppLabelByName(name);
  }

  /**
   * The subfolder with the given name, e.g. "templates", of each installed application that has
   * one, in INSTALLED_APPS order.
   */
  @NotNull
  public static List<VirtualFile> getFoldersUnderEachApp(@NotNull String folderName, @NotNull DjangoModelApi djangoModelApi) {
    final List<VirtualFile> result = new ArrayList<>();
    for (DjangoApplicationModel application : djangoModelApi.getApplications()) {
      final PsiDirectory folder = application.getApplicationRootFolder().findSubdirectory(folderName);
      if (folder != null) {
        result.add(folder.getVirtualFile());
      }
    }
    return result;
  }
}
