// Stand-in for the host's class: an inspection of Python files.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class PyInspection extends LocalInspectionTool {
}
