/*
 * Runs a management command that takes an installed app name, asking the user to pick one in a
 * dialog. When requiresApp is false, the list starts with an all-apps entry, and choosing it sends
 * no app argument. The chosen value comes back as the extra parameter list.
 */
package com.jetbrains.django.manage.deperecated;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.PythonStringUtil;

import icons.PythonUltimateIcons;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppCommand extends BaseCommand {
  private boolean requiresApp = true;

  public AppCommand(String name, String description) {
    this(name, description, true);
  }

  AppCommand(String name, boolean requiresApp) {
    this(name, "", requiresApp);
  }

  AppCommand(String name, String description, boolean requiresApp) {
    super(name, description);
    this.requiresApp = requiresApp;
  }

  AppCommand(String name) {
    this(name, true);
  }

  @Override
  protected List<String> getAdditionalParameters(Module module) {

    List<String> appNamesList = Lists.newArrayList();
    if (!requiresApp) {
      appNamesList.add(DjangoBundle.message("all-apps"));
    }

    final List<String> apps = DjangoSettingsPy.getInstalledApps(module);
    // Only a command that needs an app fails on an empty app list; otherwise the all-apps entry
    // keeps the dialog non-empty, so appNames[0] below always exists.
    if (requiresApp && apps.isEmpty()) {
      throw new RuntimeException(DjangoBundle.message("no-apps"));
    }

    for (final String app : apps) {
      // Apps are shown by their last dotted part, e.g. "django.contrib.admin" becomes "admin"; an
      // empty suffix falls back to the full name.
      final String appName = PythonStringUtil.getLastSuffix(app, ".");
      if (appName.length() > 0) {
        appNamesList.add(appName);
      } else {
        appNamesList.add(app);
      }
    }
    final String[] appNames = new String[appNamesList.size()];
    appNamesList.toArray(appNames);

    int n = Messages.showChooseDialog(DjangoBundle.message("select-app"), DjangoBundle.message("django"),
                                      appNames, appNames[0], PythonUltimateIcons.Django.Django);
    // An index outside the array, such as from a cancelled dialog, ends in the null return, which
    // DjangoTestTask treats as a reason to stop.
    if (n >= 0 && n < appNames.length) {
      if (n == 0 && !requiresApp)
        return Collections.emptyList();
      else
        return Collections.singletonList(appNames[n]);
    }

    return null;
  }

  @Override
  public void execute(@NotNull Module module, @Nullable List<String> options, boolean showOptions) {
    super.execute(module, options, showOptions);
  }
}
