package com.jetbrains.django.model.stubs.manager;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Class attributes assigned an instance of a class, such as "objects = BookManager()", by the
 * name of that class.
 */
public class DjangoManagerIndex extends StringStubIndexExtension<PyTargetExpression> {
  public static final StubIndexKey<String, PyTargetExpression> KEY = StubIndexKey.createIndexKey("Django.manager");

  @NotNull
  @Override
  public StubIndexKey<String, PyTargetExpression> getKey() {
    return KEY;
  }

  /** The class attributes of the project assigned an instance of the named class. */
  @NotNull
  public static Collection<PyTargetExpression> findManagerUsages(@NotNull Project project, @NotNull String managerClass) {
    return StubIndex.getElements(KEY, managerClass, project, GlobalSearchScope.allScope(project), PyTargetExpression.class);
  }
}
