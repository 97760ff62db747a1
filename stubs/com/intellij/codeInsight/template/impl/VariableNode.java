// Stand-in for the host's class: a live-template variable.
package com.intellij.codeInsight.template.impl;

public class VariableNode {
  public VariableNode(String name, Object initialValue) {
  }
}
