// Stand-in for the host's class: a project generator's download or unpacking failed.
package com.intellij.platform.templates.github;

public class GeneratorException extends Exception {
  public GeneratorException(String message) {
    super(message);
  }
}
