// Stand-in for the host's class: an expression of a live template.
package com.intellij.codeInsight.template;

public abstract class Expression {
}
