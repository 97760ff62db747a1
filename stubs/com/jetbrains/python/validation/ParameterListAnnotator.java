// Stand-in for the host's class: the annotator that checks Python parameter lists, named here only.
package com.jetbrains.python.validation;

public class ParameterListAnnotator {
}
