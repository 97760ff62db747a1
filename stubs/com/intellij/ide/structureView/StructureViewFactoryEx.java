// Stand-in for the host's class: the structure view extensions of a project; none is registered here.
package com.intellij.ide.structureView;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;

public class StructureViewFactoryEx {
  @NotNull
  public static StructureViewFactoryEx getInstanceEx(@NotNull Project project) {
    return new StructureViewFactoryEx();
  }

  @NotNull
  public Collection<StructureViewExtension> getAllExtensions(@NotNull Class<? extends PsiElement> type) {
    return Collections.emptyList();
  }
}
