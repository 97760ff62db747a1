/*
 * A management command whose extra parameters always come from askForParameters, with an empty
 * description when none is given.
 */
package com.jetbrains.django.manage.deperecated;

import com.intellij.openapi.module.Module;

import java.util.List;

class LabelCommand extends BaseCommand {

  public LabelCommand(String name, String description) {
    super(name, description);
  }

  public LabelCommand(String name) {
    this(name, "");
  }

  @Override
  public List<String> getAdditionalParameters(Module module) {
    return askForParameters(module);
  }
}
