/*
 * Class type for Cython classes that adds cdef attributes to ordinary Python class behaviour.
 * Member resolution and completion combine the results of the Python class type with matches from
 * the class's Cython attributes, which are read only when the stored class is a CythonClass.
 * getParameters reports the parameter list as unknown.
 */
package com.jetbrains.cython.types;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.jetbrains.cython.psi.CythonClass;
import com.jetbrains.cython.psi.CythonNamedElement;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyCallableParameter;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonClassType extends PyClassTypeImpl implements CythonType {

  public CythonClassType(@NotNull CythonClass cls, boolean isDefinition) {
    super(cls, isDefinition);
  }

  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext,
                                                          boolean inherited) {
    final ResolveResultList results = new ResolveResultList();
    // The Python results are added first, and any cdef attribute matches are added after them at
    // normal rating.
    results.addAll(super.resolveMember(name, location, direction, resolveContext, inherited));
    // Narrows the stored class to CythonClass; when this yields null, only the Python results are
    // returned.
    final CythonClass cls = getCythonClass();
    // Collect cdef attributes
    if (cls != null) {
      for (CythonNamedElement attribute : cls.getCythonAttributes()) {
        // Every attribute whose name equals the requested one is added, so several declarations of
        // the same name all appear in the results.
        if (name.equals(attribute.getName())) {
          results.poke(attribute, RatedResolveResult.RATE_NORMAL);
        }
      }
    }
    return results;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    final List<Object> variants = new ArrayList<Object>();
    // Add cdef attributes to completion variants
    final CythonClass cls = getCythonClass();
    if (cls != null) {
      for (CythonNamedElement attribute : cls.getCythonAttributes()) {
        // cdef attributes are offered as fields labelled with this class's name and come before
        // the Python variants; completionPrefix is not applied to them here.
        variants.add(LookupElementBuilder
                       .create(attribute)
                       .withIcon(PlatformIcons.FIELD_ICON)
                       .withTypeText(this.getName())
        );
      }
    }
    // Add Python attributes to completion variants
    variants.addAll(Arrays.asList(super.getCompletionVariants(completionPrefix, location, context)));
    return variants.toArray();
  }

  @Nullable
  private CythonClass getCythonClass() {
    // myClass is the class passed to the constructor through PyClassTypeImpl; the instanceof check
    // guards the cast.
    return myClass instanceof CythonClass ? (CythonClass)myClass : null;
  }

  @Nullable
  @Override
  public List<PyCallableParameter> getParameters(@NotNull TypeEvalContext context) {
    // Returning null marks the parameters as unknown rather than as an empty list.
    return null;
  }
}
