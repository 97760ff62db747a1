// Stand-in for the host's class: finds the module a file belongs to.
package com.intellij.openapi.module;

public class ModuleUtilCore extends ModuleUtil {
}
