package com.jetbrains.django.manage.deperecated;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class ManageTaskActions {

  private final static ManageTaskActions instance = new ManageTaskActions();
  private Map<String, BaseCommand> commandsByName;
  private Module commandsModule;

  public static ManageTaskActions getInstance() {
    return instance;
  }

  @NotNull
  public List<BaseCommand> getCommands(@NotNull Module djangoModule) {
    // Custom tasks are read on the first call for a module and kept for later calls for it. The
    // tree map keeps them sorted by name.
    if (commandsByName == null || commandsModule != djangoModule) {
      commandsModule = djangoModule;
      commandsByName = Maps.newTreeMap();
      for (BaseCommand command: ManageTasksModel.getCustomTasks(djangoModule)) {
        commandsByName.put(command.getName(), command);
      }
    }
    List<BaseCommand> commands = Lists.newLinkedList(commandsByName.values());
    // Library tasks are collected on every call and follow the custom ones. A library task is
    // dropped when a custom task has the same name.
    for (BaseCommand command: ManageTaskLibrary.collectManageTasks(djangoModule))
      if (!commandsByName.containsKey(command.getName()))
        commands.add(command);
    return commands;
  }

}
