package com.jetbrains.django.model.modelApi;

/**
 * An INSTALLED_APPS entry that resolves to no package.
 */
public class NoSuchApplicationException extends Exception {
    public NoSuchApplicationException(String message) {
        super(message);
    }
}
