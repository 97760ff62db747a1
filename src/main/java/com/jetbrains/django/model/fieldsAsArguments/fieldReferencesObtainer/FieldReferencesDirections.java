package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer;

import com.jetbrains.django.model.relationalKeys.DjangoRelationType;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which names DjangoFieldReferencesObtainer collects: plain fields ("leaves"), relations of the
 * allowed kinds, and which relations it follows forward and in reverse to models further on.
 */
public final class FieldReferencesDirections {
  public static final DjangoRelationType[] ALL_RELATIONS = DjangoRelationType.values();
  public static final DjangoRelationType[] ALL_EXCEPT_MANY_TO_MANY = {DjangoRelationType.ONE_TO_ONE, DjangoRelationType.ONE_TO_MANY};

  private final boolean allowLeaves;
  private final Set<DjangoRelationType> branchesToAllow;
  private final Set<DjangoRelationType> directRelationsToFollow = EnumSet.noneOf(DjangoRelationType.class);
  private final Set<DjangoRelationType> reverseRelationsToFollow = EnumSet.noneOf(DjangoRelationType.class);
  private boolean removeSetsFromReverse;

  /**
   * @param allowLeaves     whether fields that are not relations are collected
   * @param branchesToAllow the relation kinds collected as names
   */
  public FieldReferencesDirections(boolean allowLeaves, @NotNull DjangoRelationType... branchesToAllow) {
    this.allowLeaves = allowLeaves;
    this.branchesToAllow = toSet(branchesToAllow);
  }

  @NotNull
  public FieldReferencesDirections followDirectRelations(@NotNull DjangoRelationType... types) {
    directRelationsToFollow.addAll(Arrays.asList(types));
    return this;
  }

  @NotNull
  public FieldReferencesDirections followReverseRelations(@NotNull DjangoRelationType... types) {
    reverseRelationsToFollow.addAll(Arrays.asList(types));
    return this;
  }

  /** Reverse names lose their "_set" postfix (e.g. "book_set" becomes "book"), as lookups spell them. */
  @NotNull
  public FieldReferencesDirections withRemovingSetsFromReverse() {
    removeSetsFromReverse = true;
    return this;
  }

  public boolean isAllowLeaves() {
    return allowLeaves;
  }

  @NotNull
  public Set<DjangoRelationType> getBranchesToAllow() {
    return branchesToAllow;
  }

  @NotNull
  public Set<DjangoRelationType> getDirectRelationsToFollow() {
    return directRelationsToFollow;
  }

  @NotNull
  public Set<DjangoRelationType> getReverseRelationsToFollow() {
    return reverseRelationsToFollow;
  }

  public boolean isRemoveSetsFromReverse() {
    return removeSetsFromReverse;
  }

  private static Set<DjangoRelationType> toSet(DjangoRelationType[] types) {
    final Set<DjangoRelationType> result = EnumSet.noneOf(DjangoRelationType.class);
    result.addAll(Arrays.asList(types));
    return result;
  }
}
