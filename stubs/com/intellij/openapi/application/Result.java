// Stand-in for the host's class: the result of a write command.
package com.intellij.openapi.application;

public class Result<T> {
}
