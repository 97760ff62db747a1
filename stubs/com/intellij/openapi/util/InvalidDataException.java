// Stand-in for the host's class: stored settings that cannot be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
}
