// Stand-in for the host's class: one run of the inspections over a file.
package com.intellij.codeInspection;

public class LocalInspectionToolSession extends com.intellij.openapi.util.UserDataHolderBase {
}
