/*
 * Project-level Django settings page that shows one DjangoConfigurable per module, under the
 * Django display name and django_support help topic.
 */
package com.jetbrains.django;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.NonDefaultProjectConfigurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class DjangoModulesConfigurable extends ModuleAwareProjectConfigurable
    implements NonDefaultProjectConfigurable {

  public DjangoModulesConfigurable(Project project) {
    super(project, "Django", "django_support");
  }

  @Override
  @NotNull
  protected Configurable createModuleConfigurable(Module module) {
    // Each module gets its own page, which reads and writes only that module's Django facet.
    return new DjangoConfigurable(module);
  }
}
