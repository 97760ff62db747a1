/*
 * Declares the string-keyed stub index that stores foreign-key target expressions, identified by
 * KEY.
 */
package com.jetbrains.django.model.stubs;

import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.jetbrains.python.psi.PyTargetExpression;

import org.jetbrains.annotations.NotNull;

public class DjangoForeignKeyIndex extends StringStubIndexExtension<PyTargetExpression> {
  public static final StubIndexKey<String, PyTargetExpression> KEY = StubIndexKey.createIndexKey("Django.foreignKey");

  @Override
  public int getVersion() {
    // Raising the version above the base value makes the platform rebuild this index when the
    // stored data format changes.
    return super.getVersion() + 2;
  }

  @NotNull
  @Override
  public StubIndexKey<String, PyTargetExpression> getKey() {
    return KEY;
  }
}
