/*
 * Derives three things from a model field that is assigned a relation call, such as a foreign key:
 * the relation type, the bare name of the target class and the reverse accessor name. Instances
 * come from create, which returns null when the field's value is not a call or the call cannot be
 * parsed as a relation. Passing no type evaluation context selects a fast mode that reads
 * qualified names from the source text instead of resolving references.
 */
package com.jetbrains.django.model.relationalKeys;

import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DjangoKeyRelationInfo {
  @NotNull
  private final PyCallExpression initCall;
  /**
   * Last component of the target class's qualified name, or the empty string when nothing could be
   * worked out.
   */
  @NotNull
  private final String unqualifiedDestClassName;
  @NotNull
  private final DjangoRelationType relationType;

  @Nullable
  public static DjangoKeyRelationInfo create(@NotNull final PyTargetExpression targetExpression,
                                             @Nullable final TypeEvalContext typeEvalContext) {
    try {
      return new DjangoKeyRelationInfo(targetExpression, typeEvalContext);
    }
    catch (final UnableToParseRelationException ignored) {
      return null;
    }
  }

  /**
   * @param typeEvalContext if null then refs not resolved (only qualified names)
   */
  private DjangoKeyRelationInfo(@NotNull final PyTargetExpression targetExpression, @Nullable final TypeEvalContext typeEvalContext)
    throws UnableToParseRelationException {
    // Fast mode skips all reference resolution and type inference and uses only names written in
    // the source.
    final boolean fastMode = typeEvalContext == null;

    // Only includes targets defined as calls (e.g., foo = Bar())
    final PyCallExpression initCall = PyUtil.as(targetExpression.findAssignedValue(), PyCallExpression.class);
    // A field assigned anything other than a call, such as another name, is not treated as a
    // relation.
    if (initCall == null) {
      throw new UnableToParseRelationException("No init call");
    }

    // Throws when the call is not a recognised relation; create turns that into a null result.
    final DjangoKeyCallInfo simpleCallInfo = new DjangoKeyCallInfo(initCall, typeEvalContext);
    this.initCall = initCall;
    this.relationType = simpleCallInfo.getRelationType();

    @Nullable
    final PyExpression destClassExpression = simpleCallInfo.getDestClassExpression();
    QualifiedName referencedClassQName = null;
    // Case of to=Bar
    if (destClassExpression instanceof PyReferenceExpression) {
      // For to=models.Author, fast mode takes models.Author as written, while real mode asks the
      // type system which class the reference means.
      if (fastMode) {
        // Fast mode, no resolve
        referencedClassQName = PyPsiUtils.asQualifiedName(destClassExpression);
      }
      else {
        // Real mode
        referencedClassQName = getClassFromExpression(destClassExpression);
      }
    }
    // Case of to='Bar', "FooBar" or 'self'
    else if (destClassExpression instanceof PyStringLiteralExpression) {
      final String className = ((PyStringLiteralExpression)destClassExpression).getStringValue();
      // Check for recursive foreign key
      if (className.equals("self")) {
        final PyClass pyClass = targetExpression.getContainingClass();
        if (pyClass != null) {
          final String containingClassQName = pyClass.getQualifiedName();
          if (containingClassQName != null) {
            referencedClassQName = QualifiedName.fromDottedString(containingClassQName);
          }
        }
      }
      // Each resolving reference overwrites the result, so the last one decides, even when its
      // type is not a class.
      if (referencedClassQName == null && !fastMode) { // Try to resolve the string's references
        for (final PsiReference reference : destClassExpression.getReferences()) {
          final PyTypedElement resolved = PyUtil.as(reference.resolve(), PyTypedElement.class);
          if (resolved != null) {
            referencedClassQName = getClassFromExpression(resolved);
          }
        }
      }
      // try to parse string
      if (referencedClassQName == null) {
        // If all else fails, the text itself is taken as a dotted name, so 'app.Author' gives
        // app.Author.
        referencedClassQName = QualifiedName.fromDottedString(className);
      }
    }

    // For 'app.Author' this stores Author. When no name was found, for example when the target
    // expression is a call, the expression's own name is used instead, and then the empty string.
    if (referencedClassQName != null && referencedClassQName.getLastComponent() != null) {
      this.unqualifiedDestClassName = referencedClassQName.getLastComponent();
    }
    else if (destClassExpression != null && destClassExpression.getName() != null) {
      this.unqualifiedDestClassName = destClassExpression.getName();
    }
    else {
      this.unqualifiedDestClassName = "";
    }
  }

  @Nullable
  public String getRelatedName() {
    // An explicit related_name keyword always wins over the derived default.
    String relatedNameKwarg = PyUtil.getKeywordArgumentString(this.initCall, "related_name");
    if (relatedNameKwarg != null) {
      return relatedNameKwarg;
    }
    // The default reverse name is built from the model class that encloses the call; with no
    // enclosing named class there is none.
    final PyClass parentClass = PsiTreeUtil.getParentOfType(this.initCall, PyClass.class);
    if (parentClass == null) {
      return null;
    }
    final String sourceModelName = parentClass.getName();
    if (sourceModelName == null) {
      return null;
    }
    // Uses the root locale, so the result is the same on every machine.
    final String lowerCaseSourceModelName = sourceModelName.toLowerCase(Locale.ROOT);

    switch (this.relationType) {
      case MANY_TO_MANY:
      case ONE_TO_MANY:
        // For model Author this gives "author_set".
        return String.format("%s%s", lowerCaseSourceModelName, "_set");
      case ONE_TO_ONE:
        // For model Profile a one-to-one link gives "profile".
        return lowerCaseSourceModelName;
    }
    // Any relation type not handled above has no derived reverse name.
    return null;
  }

  @NotNull
  public String getUnqualifiedDestClassName() {
    return this.unqualifiedDestClassName;
  }
  

  @NotNull
  public DjangoRelationType getRelationType() {
    return this.relationType;
  }

  @NotNull
  public PyCallExpression getInitCall() {
    return this.initCall;
  }

  @Nullable
  private static QualifiedName getClassFromExpression(@NotNull final PyTypedElement possibleClass) {
    // Always builds its own deep code-insight context rather than reusing the one passed to the
    // constructor.
    final TypeEvalContext context = TypeEvalContext.deepCodeInsight(possibleClass.getProject());
    final PyClassType referencedType = PyUtil.as(context.getType(possibleClass), PyClassType.class);
    // Only a class type with a known qualified name counts; anything else gives null, and the
    // caller then falls back to other sources.
    if (referencedType != null && referencedType.getClassQName() != null) {
      return QualifiedName.fromDottedString(referencedType.getClassQName());
    }
    return null;
  }
}
