package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;

/**
 * Base of the App Engine inspections; plugin.xml puts them in one group.
 */
public abstract class AppEngineInspection extends LocalInspectionTool {
}
