package com.jetbrains.django.model.stubs;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.util.io.StringRef;
import com.jetbrains.django.model.relationalKeys.DjangoKeyRelationInfo;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.stubs.CustomTargetExpressionStubType;
import com.jetbrains.python.psi.stubs.PyTargetExpressionStub;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Stubs the relation fields of models (ForeignKey, OneToOneField, ManyToManyField) with the name of
 * the class they point to, and indexes them under that name in DjangoForeignKeyIndex. Names are
 * read from the source, without resolving.
 */
public class DjangoForeignKeyStubType extends CustomTargetExpressionStubType<DjangoForeignKeyStub> {
  @Nullable
  @Override
  public DjangoForeignKeyStub createStub(PyTargetExpression psi) {
    if (psi.getContainingClass() == null) return null;
    final DjangoKeyRelationInfo info = DjangoKeyRelationInfo.create(psi, null);
    if (info == null) return null;
    return new DjangoForeignKeyStub(StringRef.fromString(info.getUnqualifiedDestClassName()));
  }

  @Override
  public DjangoForeignKeyStub deserializeStub(StubInputStream stream) throws IOException {
    return DjangoForeignKeyStub.deserialize(stream);
  }

  @Override
  public void indexStub(PyTargetExpressionStub stub, IndexSink sink) {
    final DjangoForeignKeyStub foreignKeyStub = stub.getCustomStub(DjangoForeignKeyStub.class);
    if (foreignKeyStub != null) {
      sink.occurrence(DjangoForeignKeyIndex.KEY, foreignKeyStub.getForeignKeyClass());
    }
  }
}
