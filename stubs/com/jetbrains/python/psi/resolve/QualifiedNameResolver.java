// Stand-in for the host's interface: resolves a dotted name from an element or a module.
package com.jetbrains.python.psi.resolve;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface QualifiedNameResolver {
  QualifiedNameResolver fromElement(PsiElement foothold);

  QualifiedNameResolver fromModule(Module module);

  QualifiedNameResolver withSdk(Sdk sdk);

  QualifiedNameResolver withPlainDirectories();

  Module getModule();

  PsiElement firstResult();

  <T extends PsiElement> T firstResultOfType(Class<T> aClass);

  List<PsiElement> resultsAsList();

  <T extends PsiElement> List<T> resultsOfType(Class<T> aClass);

  <T extends PsiElement> T resolveTopLevelMember(Class<T> aClass);
}
