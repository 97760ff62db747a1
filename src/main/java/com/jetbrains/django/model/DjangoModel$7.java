package com.jetbrains.django.model;

import com.intellij.util.Processor;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Set;

/**
 * Processor over classes that passes every class without a Meta, or with a non-abstract Meta, to
 * DjangoModel.access$200. The attributes it passes always come from val$fromClass.
 */
final class DjangoModel$7 implements Processor<PyClass> {
    final PyClass val$toClass;
    final Set val$res;
    final PyClass val$fromClass;
    final TypeEvalContext val$context;

    DjangoModel$7(PyClass pc, Set set, PyClass pc1, TypeEvalContext context) {
        val$toClass = pc;
        val$res = set;
        val$fromClass = pc1;
        val$context = context;
    }

    @Override
    public boolean process(PyClass pyClass) {
        DjangoMeta meta = DjangoMeta.fromPyClass(pyClass);
        if (meta == null || !meta.isAbstract()) {
            DjangoModel.access$200(pyClass, val$toClass, val$res, val$fromClass.getClassAttributes(), val$context);
        }
        // Always returns true, so the walk never stops early.
        return true;
    }
}
