package com.jetbrains.django.model.modelApi;

import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model class of an application.
 */
public class DjangoModelClass {
    @NotNull
    private final PyClass pyClass;

    public DjangoModelClass(@NotNull PyClass pyClass) {
        this.pyClass = pyClass;
    }

    /** Whether the class derives from Django's Model. */
    public static boolean isModelClass(@Nullable PyClass pyClass) {
        return DjangoModel.isDjangoModelDescendant(pyClass, null);
    }
}
