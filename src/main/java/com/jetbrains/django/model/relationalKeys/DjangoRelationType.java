/*
 * Resolves which relation kind (one-to-one, foreign key, many-to-many) a Python call expression
 * constructs, with each constant holding the qualified-name provider used to recognise it. With a
 * type evaluation context, the call's evaluated type is reduced to a class once, and then each
 * constant is tried by matching the callee against its provider, then by checking whether that
 * class subclasses any of the provider's names. Without a context, only the callee text is
 * compared with short names. If nothing matches, UnableToParseRelationException is thrown.
 */
package com.jetbrains.django.model.relationalKeys;

import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DjangoRelationType {
  ONE_TO_ONE(DjangoFQNamesProvider.RELATION_ONE_TO_ONE_KEY),
  ONE_TO_MANY(DjangoFQNamesProvider.RELATION_FOREIGN_KEY),
  MANY_TO_MANY(DjangoFQNamesProvider.RELATION_MANY_TO_MANY_KEY);

  @NotNull
  private final DjangoFQNamesProvider namesProvider;

  DjangoRelationType(@NotNull final DjangoFQNamesProvider relationClass) {
    namesProvider = relationClass;
  }

  /**
   * Parse init call to get relation type
   */
  @NotNull
  public static DjangoRelationType getTypeByInitCall(@NotNull final PyCallExpression initCall,
                                                     @Nullable final TypeEvalContext context) throws UnableToParseRelationException {
    final PyClass calleeClass;

    if (context == null) {
      calleeClass = null;
    }
    else {
      PyType calleeType;
      calleeType = context.getType(initCall);

      if (calleeType instanceof PyUnionType) {
        final PyUnionType unionType = (PyUnionType)calleeType;
        // A union such as ForeignKey | None is narrowed to its non-None part, so the class check
        // below can still succeed.
        calleeType = unionType.excludeNull(context);
      }
      calleeClass = calleeType instanceof PyClassType ? ((PyClassType)calleeType).getPyClass() : null;
    }

    // Declaration order settles overlaps: ONE_TO_ONE is tried before ONE_TO_MANY, so a class
    // matching both resolves to ONE_TO_ONE.
    for (DjangoRelationType candidate : DjangoRelationType.values()) {
      if (context == null) {
        // Without a type context only the callee text can be matched
        for (final String shortName : candidate.namesProvider.getShortNames()) {
          if (initCall.isCalleeText(shortName)) {
            return candidate;
          }
        }
      }
      else {
        if (initCall.isCallee(candidate.namesProvider)) {
          return candidate;
        }

        if (calleeClass != null) {
          for (String name : candidate.namesProvider.getNames()) {
            if (calleeClass.isSubclass(name, context)) return candidate;
          }
        }
      }
    }

    throw new UnableToParseRelationException("Failed to find relation type for init call");
  }
}
