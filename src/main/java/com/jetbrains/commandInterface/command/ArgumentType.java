package com.jetbrains.commandInterface.command;

/**
 * Type of an argument's value: what {@link Argument#isValid(String)} accepts when the argument has no fixed values.
 */
public enum ArgumentType {
  INTEGER,
  STRING
}
