package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer;

import com.intellij.psi.PsiElement;
import com.jetbrains.django.model.relationalKeys.DjangoRelationType;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A relation: whether the model behind it is followed, and the name that leads back from there
 * (left out, so a path never turns straight back).
 */
final class FieldReferenceWithRelation extends FieldReference<PyType> {
  private final boolean follow;
  @Nullable
  private final String backRelationNameToBan;

  FieldReferenceWithRelation(@NotNull PyType type, @NotNull PsiElement element, boolean addToResult,
                             @NotNull DjangoRelationType relationType, boolean follow, @Nullable String backRelationNameToBan) {
    super(type, element, addToResult);
    this.follow = follow;
    this.backRelationNameToBan = backRelationNameToBan;
  }

  boolean isFollow() {
    return follow;
  }

  @Nullable
  String getBackRelationNameToBan() {
    return backRelationNameToBan;
  }
}
