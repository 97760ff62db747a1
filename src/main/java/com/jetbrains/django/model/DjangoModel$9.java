package com.jetbrains.django.model;

import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.jetbrains.django.codeInsight.DjangoTypeProvider;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.types.PyCallableParameterImpl;
import com.jetbrains.python.psi.types.PyCallableTypeImpl;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;

import java.util.Arrays;
import java.util.Collections;

final class DjangoModel$9 implements Function<PsiElement, PyType> {
    final PyClass val$refFromClass;
    final PyCallExpression val$fieldInitCall;
    final Trinity val$relationInfo;

    DjangoModel$9(PyClass pc, PyCallExpression callExpression, Trinity trinity) {
        val$refFromClass = pc;
        val$fieldInitCall = callExpression;
        val$relationInfo = trinity;
    }

    @Override
    public PyType fun(PsiElement element) {
        // Manager is looked up from val$refFromClass's context. If it cannot be found, the type is
        // null.
        PyClassTypeImpl tmpl = PyClassTypeImpl.createTypeByQName(val$refFromClass, "django.db.models.manager.Manager", false);
        if (tmpl == null) return null;
        // The manager type carries the model class, the field's init call and the relation info,
        // each under its own key.
        final PyClassTypeImpl manager = tmpl.withUserData(DjangoTypeProvider.MODEL_CLASS_KEY, val$refFromClass).withUserData(DjangoTypeProvider.RELATED_KEY, val$fieldInitCall).withUserData(DjangoModel.RELATION_INFO_KEY, val$relationInfo);
        final DjangoModelApi api = DjangoModelApi.create(val$fieldInitCall);
        // From version 7 on, the result is a union of three members: a callable taking a "manager"
        // string and returning the manager or null, the manager itself, and null.
        if (api != null && api.isDjangoVersionAtLeast(7)) {
            // the related manager may also be called with a "manager" string argument
            PyType string = PyBuiltinCache.getInstance(val$fieldInitCall).getStringType(LanguageLevel.forElement(val$fieldInitCall));
            PyCallableParameterImpl parameter = new PyCallableParameterImpl("manager", string);
            PyCallableTypeImpl callableType = new PyCallableTypeImpl(Collections.singletonList(parameter), PyUnionType.union(manager, null));
            return PyUnionType.union(Arrays.asList(new PyType[]{callableType, manager, null}));
        }
        else {
            // Used when no model API exists for the call or the version is older.
            return manager;
        }
    }
}
