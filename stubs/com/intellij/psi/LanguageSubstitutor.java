// Stand-in for the host's class: picks another language for a file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LanguageSubstitutor {
  @Nullable
  public abstract Language getLanguage(@NotNull VirtualFile file, @NotNull Project project);
}
