// Stand-in for the host's class: the user cancelled the work.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
