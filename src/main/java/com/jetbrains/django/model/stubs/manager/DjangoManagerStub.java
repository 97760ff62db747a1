/*
 * Holds, for one class attribute, the short name of the class it is assigned an instance of, and
 * writes and reads that name in the stub stream. DjangoManagerStubType builds, deserializes and
 * indexes it.
 */
package com.jetbrains.django.model.stubs.manager;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStub;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStubType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub of a class attribute assigned an instance of a class: the name of that class.
 */
public class DjangoManagerStub implements CustomTargetExpressionStub {
  @NotNull
  private final String managerClass;

  DjangoManagerStub(@NotNull String managerClass) {
    this.managerClass = managerClass;
  }

  @NotNull
  String getManagerClass() {
    return managerClass;
  }

  @NotNull
  @Override
  public Class<? extends CustomTargetExpressionStubType> getTypeClass() {
    return DjangoManagerStubType.class;
  }

  @Override
  public void serialize(StubOutputStream stream) throws IOException {
    // The single field is written with writeName, so deserialize must read it back with readName.
    stream.writeName(managerClass);
  }

  @Override
  public QualifiedName getCalleeName() {
    // A dotted string splits into components; the short names stored by DjangoManagerStubType give
    // a single one, as BookManager does.
    return QualifiedName.fromDottedString(managerClass);
  }

  static DjangoManagerStub deserialize(StubInputStream stream) throws IOException {
    return new DjangoManagerStub(stream.readName().getString());
  }
}
