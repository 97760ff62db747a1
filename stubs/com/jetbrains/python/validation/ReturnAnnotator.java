// Stand-in for the host's class: a Python annotator, named by visitor filters (the stand-in runs no Python annotators).
package com.jetbrains.python.validation;

public class ReturnAnnotator {
}
