package com.jetbrains.django.model.modelApi;

/**
 * The module has no Django settings to build the model from.
 */
public class NoDjangoModuleException extends Exception {
    public NoDjangoModuleException(String message) {
        super(message);
    }
}
