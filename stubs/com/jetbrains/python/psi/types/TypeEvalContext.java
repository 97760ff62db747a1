// Stand-in for the host's class: the context of Python type evaluation.
package com.jetbrains.python.psi.types;

public class TypeEvalContext {
}
