/*
 * Holds the stub data kept for a ForeignKey target expression in a model: a single related-class
 * string, written to and read back from the stub streams.
 */
package com.jetbrains.django.model.stubs;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.io.StringRef;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStub;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStubType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for ForeignKey definitions inside models
 */
public class DjangoForeignKeyStub implements CustomTargetExpressionStub {
  /**
   * Name reference of the related class; it is the only stored payload.
   */
  private final StringRef foreignKeyRef;

  public DjangoForeignKeyStub(StringRef foreignKeyRef) {
    this.foreignKeyRef = foreignKeyRef;
  }

  public String getForeignKeyClass() {
    return foreignKeyRef.getString();
  }

  @NotNull
  @Override
  public Class<? extends CustomTargetExpressionStubType> getTypeClass() {
    return DjangoForeignKeyStubType.class;
  }

  @Override
  public void serialize(StubOutputStream stream) throws IOException {
    // Writes exactly one name, so deserialize must read one name the same way or later stub data
    // is read out of step.
    stream.writeName(foreignKeyRef.getString());
  }

  @Override
  public QualifiedName getCalleeName() {
    // Fixed regardless of the stored data, so every stub of this kind reports the ForeignKey
    // constructor as its callee.
    return QualifiedName.fromDottedString("django.db.models.fields.related.ForeignKey");
  }

  public static DjangoForeignKeyStub deserialize(StubInputStream stream) throws IOException {
    return new DjangoForeignKeyStub(stream.readName());
  }
}
