package com.jetbrains.django.model;

import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;

/**
 * Ignores its argument. It always yields an instance type of val$refFromClass, not its class type,
 * tagged with val$relationInfo under RELATION_INFO_KEY.
 */
final class DjangoModel$8 implements Function<PsiElement, PyType> {
    final PyClass val$refFromClass;
    final Trinity val$relationInfo;

    DjangoModel$8(PyClass pc, Trinity trinity) {
        val$refFromClass = pc;
        val$relationInfo = trinity;
    }

    @Override
    public PyType fun(PsiElement element) {
        return (new PyClassTypeImpl(val$refFromClass, false)).withUserData(DjangoModel.RELATION_INFO_KEY, val$relationInfo);
    }
}
