// Stand-in for the host's class: a package requirement.
package com.jetbrains.python.packaging;

public class PyRequirement {
  private final String myName;

  public PyRequirement(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }

  public static PyRequirement fromString(String requirement) {
    return new PyRequirement(requirement);
  }
}
