/*
 * Decides which members of a QuerySet class should also appear on a manager, and can optionally
 * accept every member of one named class. For a function, public visibility sets the default, and
 * a queryset_only attribute that evaluates to a Boolean overrides it.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.util.Processor;
import com.jetbrains.python.nameResolver.FQNamesProvider;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyPossibleClassMember;
import com.jetbrains.python.psi.impl.PyEvaluator;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

/**
 * Accepts public functions unless their "queryset_only" attribute evaluates to true
 */
final class DjangoFromQuerySetAsManagerFilter implements Processor<PyElement> {
  @Nullable
  private final FQNamesProvider fqNamesProvider;

  /**
   * @param fqNamesProvider if not null, members of the class it names are always accepted
   */
  DjangoFromQuerySetAsManagerFilter(@Nullable final FQNamesProvider fqNamesProvider) {
    this.fqNamesProvider = fqNamesProvider;
  }


  /**
   * With no names provider, the class shortcut is off, and only the function rules apply.
   */
  DjangoFromQuerySetAsManagerFilter() {
    this(null);
  }

  @Override
  public boolean process(@Nullable final PyElement pyElement) {
    // This check runs first, so members of the named class pass even when they are private, are
    // not functions, or are marked queryset_only.
    if (fqNamesProvider != null && pyElement instanceof PyPossibleClassMember) {
      final PyClass aClass = ((PyPossibleClassMember)pyElement).getContainingClass();
      if (aClass != null && NameResolverTools.isName(aClass, fqNamesProvider)) {
        return true;
      }
    }

    if (!(pyElement instanceof PyFunction)) {
      return false;
    }
    final PyFunction function = (PyFunction)pyElement;
    // Public functions start as accepted and all others as rejected. The attribute can override
    // either way: a protected function with queryset_only = False is accepted.
    boolean accept = function.getProtectionLevel() == PyFunction.ProtectionLevel.PUBLIC;
    final Collection<PyAssignmentStatement> attributes = function.findAttributes();
    for (PyAssignmentStatement attribute : attributes) {
      final PyExpression target = attribute.getLeftHandSideExpression();
      if (target == null || !"queryset_only".equals(target.getName())) {
        continue;
      }

      // Only the first queryset_only assignment whose value evaluates to a Boolean decides the
      // result. Values that do not evaluate are skipped, and the search goes on.
      Boolean onlyQuerySet = PyEvaluator.evaluate(attribute.getAssignedValue(), Boolean.class);
      if (onlyQuerySet != null) {
        accept = !onlyQuerySet;
        break;
      }
    }
    return accept;
  }
}
