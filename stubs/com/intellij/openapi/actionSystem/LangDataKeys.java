// Stand-in for the host's class: language-level keys of an action's context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

public class LangDataKeys extends CommonDataKeys {
  public static final DataKey<Module> MODULE = DataKey.create("module");
}
