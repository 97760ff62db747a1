// Stand-in for the host's class: settings that cannot be stored.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
}
