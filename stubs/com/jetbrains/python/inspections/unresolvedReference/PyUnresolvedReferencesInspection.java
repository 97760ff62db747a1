// Stand-in for the host's class: a Python inspection, named by visitor filters (the stand-in runs no Python inspections).
package com.jetbrains.python.inspections.unresolvedReference;

public class PyUnresolvedReferencesInspection {
}
