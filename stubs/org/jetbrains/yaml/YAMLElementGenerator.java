// Stand-in for the host's class: makes YAML elements from text.
package org.jetbrains.yaml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class YAMLElementGenerator {
  private final Project myProject;

  private YAMLElementGenerator(Project project) {
    myProject = project;
  }

  @NotNull
  public static YAMLElementGenerator getInstance(@NotNull Project project) {
    // This stub makes a new generator on every call, while the plug-in's generator is one project
    // service.
    return new YAMLElementGenerator(project);
  }

  /** A "key: value" pair, parsed from its text. */
  @NotNull
  public YAMLKeyValue createYamlKeyValue(@NotNull String keyName, @NotNull String valueText) {
    return PsiTreeUtil.findChildrenOfType(PsiFileFactory.getInstance(myProject).createFileFromText("temp.yml", YAMLLanguage.INSTANCE,
                                                                                                     keyName + ": " + valueText),
                                          YAMLKeyValue.class).iterator().next();
  }
}
