package com.jetbrains.django.codeInsight;

import java.util.List;

/**
 * Related-manager methods split by whether they exist for a relation.
 */
public class RelationMethodInfo {
  private final List<String> existingMethods;
  private final List<String> disabledDueToM2MMethods;
  private final List<String> nonExistenceDueToFKNotNullMethods;

  public RelationMethodInfo(List<String> existingMethods, List<String> disabledDueToM2MMethods,
                            List<String> nonExistenceDueToFKNotNullMethods) {
    this.existingMethods = existingMethods;
    this.disabledDueToM2MMethods = disabledDueToM2MMethods;
    this.nonExistenceDueToFKNotNullMethods = nonExistenceDueToFKNotNullMethods;
  }

  public List<String> getExistingMethods() {
    return existingMethods;
  }

  /** Methods a many-to-many manager lacks because the relation has a "through" model. */
  public List<String> getDisabledDueToM2MMethods() {
    return disabledDueToM2MMethods;
  }

  /** Methods a foreign-key manager lacks because the key is not null=True. */
  public List<String> getNonExistenceDueToFKNotNullMethods() {
    return nonExistenceDueToFKNotNullMethods;
  }
}
