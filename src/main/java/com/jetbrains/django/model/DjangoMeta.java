package com.jetbrains.django.model;

import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.PyConstantExpressionEvaluator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents Meta subclass of a Django model class
 */
public class DjangoMeta {
   /**
    * The Meta class itself, not the model class it is nested in.
    */
   private final PyClass pyClass;

  public DjangoMeta(@NotNull PyClass aClass) {
      pyClass = aClass;
  }

  /**
   * @return true if certain Django model is abstract (specified by 'abstract' attribute in Meta)
   */
  public boolean isAbstract() {
    // Only the first attribute named "abstract" is evaluated. A Meta without one counts as
    // concrete.
    for (PyTargetExpression classAttribute : pyClass.getClassAttributes()) {
      if ("abstract".equals(classAttribute.getName())) {
        return PyConstantExpressionEvaluator.evaluateBoolean(classAttribute.findAssignedValue());
      }
    }
    return false;
  }

  /**
   * Looks for Meta subclass of specified class and returns instance of DjangoMeta if the Meta class was found
   * @return null if specified class (or its parents) is not a Django model or if it has no nested Meta class
   */
  @Nullable
  public static DjangoMeta fromPyClass(PyClass pc) {
    // Classes that are not Django models return null even when they nest a class named Meta.
    if (!DjangoModel.isDjangoModelDescendant(pc, null)) return null;
    for (PyClass aClass : pc.getNestedClasses()) {
      if (isMetaClass(aClass)) return new DjangoMeta(aClass);
    }
    return null;
  }

  /**
   * Matching is by name alone. The nested class does not need any particular base class.
   */
  public static boolean isMetaClass(@Nullable PyClass pc) {
    return pc != null && "Meta".equals(pc.getName());
  }
}
