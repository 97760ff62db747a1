// Stand-in for the host's class: the stub indexes. No stubs are built here, so every lookup is empty.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.Collections;

public class StubIndex {
  public static <K, Psi> Collection<Psi> getElements(StubIndexKey<K, Psi> indexKey, K key, Project project,
                                                    GlobalSearchScope scope, Class<Psi> requiredClass) {
    return Collections.emptyList();
  }
}
