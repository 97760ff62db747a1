package com.jetbrains.django.model.relationalKeys;

/**
 * A field init call that is not a relation Django knows.
 */
public class UnableToParseRelationException extends Exception {
  public UnableToParseRelationException(String message) {
    super(message);
  }
}
