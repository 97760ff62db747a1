/*
 * Holds a control line and derives the kind of control statement from its text.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class MakoControlStructure extends MakoPsiElement {
  public MakoControlStructure(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "MakoControlStructure";
  }

  public String getType() {
    String text = getText();
    // Drops the first character and trims the rest, so "%for x" gives "for x". Text one character
    // long or shorter gives null.
    if (text.length() > 1) {
      return getText().substring(1).trim();  
    }
    return null;
  }
}
