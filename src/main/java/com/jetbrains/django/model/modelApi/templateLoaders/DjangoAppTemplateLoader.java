/*
 * Registers Django's app-directories loader under both its class name and its function name, and
 * answers with the "templates" folder found under each application of the model. Outside code
 * reaches the one instance through the package-visible constant, since the constructor is private.
 */
package com.jetbrains.django.model.modelApi.templateLoaders;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.model.applications.DjangoApplicationModel;
import com.jetbrains.django.model.modelApi.DjangoModelApi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoAppTemplateLoader extends DjangoTemplateLoader {
  static final DjangoTemplateLoader INSTANCE = new DjangoAppTemplateLoader();

  private DjangoAppTemplateLoader() {
    // Two names, so a settings entry naming either the class or the function matches this loader
    // during the strategy's lookup.
    super("django.template.loaders.app_directories.Loader",
          "django.template.loaders.app_directories.load_template_source");
  }

  @Override
  @NotNull
  public List<VirtualFile> getTemplateFolders(@NotNull final DjangoModelApi djangoModelApi) {
    return DjangoApplicationModel.getFoldersUnderEachApp("templates", djangoModelApi);
  }
}
