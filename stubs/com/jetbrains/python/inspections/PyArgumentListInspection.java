// Stand-in for the host's class: a Python inspection, named here only; the stand-in does not run it.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public class PyArgumentListInspection extends LocalInspectionTool {
}
