package com.jetbrains.django.model.relationalKeys;

import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Raw arguments of a ForeignKey-like call: the relation type, the target expression and, for
 * many-to-many only, the 'through' expression.
 */
public class DjangoKeyCallInfo {
  @Nullable
  private final PyExpression destClassExpression;
  @Nullable
  private final PyExpression throughClassExpression;
  @NotNull
  private final DjangoRelationType relationType;

  /**
   * @param initCallExpression ForeignKey() or similar expression
   * @return DjangoKeyCallInfo based on init call with class name unrecognized (call getDestClassExpression() to handle it yourself).
   * null if the relation cannot be parsed.
   */
  @Nullable
  public static DjangoKeyCallInfo getSimpleKeyCallInfo(@NotNull final PyCallExpression initCallExpression) {
    try {
      // A parse failure becomes null here instead of an exception.
      return new DjangoKeyCallInfo(initCallExpression, TypeEvalContext.codeInsightFallback(initCallExpression.getProject()));
    }
    catch (UnableToParseRelationException ignored) {
      return null;
    }
  }

  /**
   * @throws UnableToParseRelationException if relation cannot be parsed
   */
  DjangoKeyCallInfo(@NotNull final PyCallExpression initCallExpression, @Nullable TypeEvalContext typeEvalContext)
    throws UnableToParseRelationException {
    // This throws before any field is set, so an unparseable call never yields an object.
    this.relationType = DjangoRelationType.getTypeByInitCall(initCallExpression, typeEvalContext);
    // Null when the call has no target argument.
    this.destClassExpression = initCallExpression.getArgument(DjangoFunctionParams.FOREIGN_KEY_TO, PyExpression.class);
    // 'through' is kept only for many-to-many. Other relation types always get null, even if the
    // call passes it.
    if (this.relationType == DjangoRelationType.MANY_TO_MANY) {
      this.throughClassExpression = initCallExpression.getArgument(DjangoFunctionParams.MANY_TO_MANY_THROUGH, PyExpression.class);
    }
    else {
      this.throughClassExpression = null;
    }
  }

  @NotNull
  public DjangoRelationType getRelationType() {
    return this.relationType;
  }

  /**
   * @return expression which points to dest class (could be string or reference etc, so use DjangoKeyRelationInfo for more info)
   */
  @Nullable
  public PyExpression getDestClassExpression() {
    return this.destClassExpression;
  }

  /**
   * @return expression which points to 'through' argument. Null if none
   */
  @Nullable
  public PyExpression getThroughClassExpression() {
    return this.throughClassExpression;
  }
}
