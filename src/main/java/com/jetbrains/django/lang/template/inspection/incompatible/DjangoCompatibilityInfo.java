package com.jetbrains.django.lang.template.inspection.incompatible;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.jetbrains.django.lang.template.tags.DjangoTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A rule for tags of one class whose right form depends on whether the project's Django is at
 * least 1.minorVersion.
 */
abstract class DjangoCompatibilityInfo<T extends DjangoTag> {
  private final int minorVersion;
  private final Class<T> tagClass;

  DjangoCompatibilityInfo(int minorVersion, @NotNull Class<T> tagClass) {
    this.minorVersion = minorVersion;
    this.tagClass = tagClass;
  }

  @Nullable
  abstract ProblemDescriptor processVersion(boolean myVersionIsHigherOrEqual, @NotNull T tag, @NotNull InspectionManager inspectionManager);

  /** The problem of the tag; null when there is none, the tag is of another class or the version is unknown. */
  @Nullable
  ProblemDescriptor check(@NotNull DjangoTag tag, @NotNull DjangoVersionObtainer versions, @NotNull InspectionManager manager) {
    if (!tagClass.isInstance(tag)) return null;
    Boolean atLeast = versions.getIsDjangoVersionOrMore(minorVersion, tag.getProject());
    return atLeast == null ? null : processVersion(atLeast, tagClass.cast(tag), manager);
  }
}
