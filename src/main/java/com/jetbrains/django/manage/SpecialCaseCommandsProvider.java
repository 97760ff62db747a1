/*
 * Builds, for one module, lookup tables of Django manage commands whose argument rules and
 * executors are hardcoded, and merges them with per-command documentation links from
 * DjangoExternalUrlsRoot. The constructor fills both maps, and it fails with
 * FailedToProvideCommandsException when the module has no Django model API. After that,
 * getSpecialCaseInfo only reads the maps. It combines the two lookups for a name into one
 * SpecialCaseInfo, or returns null when neither map knows the name.
 */
package com.jetbrains.django.manage;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.HashMap;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.ArgumentsInfo;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.KnownArgumentsInfo;
import com.jetbrains.commandInterface.command.NoArgumentsInfo;
import com.jetbrains.django.manage.externalUrl.DjangoExternalUrlsCommand;
import com.jetbrains.django.manage.externalUrl.DjangoExternalUrlsRoot;
import com.jetbrains.django.model.applications.DjangoApplicationModel;
import com.jetbrains.django.model.modelApi.DjangoModelApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides list of special cases: commands whose info is hardcoded here.
 * <ul>
 * <li>argsInfoAndExecutors: map with argument-info and executor
 * </ul>
 */
final class SpecialCaseCommandsProvider {
  /**
   * Keys are trimmed command names. The second element of each pair is null for commands
   * registered without an executor.
   */
  @NotNull
  private final Map<String, Pair<ArgumentsInfo, CommandExecutor>> argsInfoAndExecutors;
  /**
   * Keyed by command name and copied from DjangoExternalUrlsRoot when the object is built. It
   * supplies the main link and the per-option links for a command.
   */
  @NotNull
  private final Map<String, DjangoExternalUrlsCommand> externalUrlCommands;

  /**
   * @param module module to fetch info for
   * @throws FailedToProvideCommandsException if unable to get list of applications from module
   */
  SpecialCaseCommandsProvider(@NotNull final Module module) throws FailedToProvideCommandsException {
    argsInfoAndExecutors = new HashMap<String, Pair<ArgumentsInfo, CommandExecutor>>();
    externalUrlCommands = new HashMap<String, DjangoExternalUrlsCommand>();
    // If this throws, the constructor never reaches the external-URL step, so no half-built
    // provider can exist.
    fillArgumentsAndExecutors(module);
    externalUrlCommands.putAll(DjangoExternalUrlsRoot.getCommands(module));
  }

  /**
   * Fills special commands info
   *
   * @param module module
   * @throws FailedToProvideCommandsException if unable to get list of applications from module
   */
  private void fillArgumentsAndExecutors(@NotNull final Module module) throws FailedToProvideCommandsException {
    // The model API is the only source of application names here. Without it no app-based argument
    // can be built, so construction is aborted.
    final DjangoModelApi modelApi = DjangoModelApi.create(module);
    if (modelApi == null) {
      throw new FailedToProvideCommandsException("No django on module " + module);
    }
    final List<DjangoApplicationModel> applications = modelApi.getApplications();
    // Both lists are sized to the application count, because each application adds exactly one
    // name and one label.
    final List<String> applicationNames = new ArrayList<String>(applications.size());
    final List<String> applicationNamesAndLabels = new ArrayList<String>(applications.size());

    // Names and labels are collected separately. Labels feed the appname and dumpdata completions,
    // while names feed the test argument.
    for (final DjangoApplicationModel app : applications) {
      applicationNames.add(app.getName());
      applicationNamesAndLabels.add(app.getLabel());
    }

    //all appnames
    final Argument appArg = new Argument(new Help("appname"), Pair.create(applicationNamesAndLabels, true));
    //zero or more appnames
    final KnownArgumentsInfo appsArgsInfo = new KnownArgumentsInfo(0, Integer.MAX_VALUE, appArg);
    //one or more appnames
    final KnownArgumentsInfo oneOrMoreappsArgsInfo = new KnownArgumentsInfo(1, Integer.MAX_VALUE, appArg);
    //migrate and sql*
    final KnownArgumentsInfo sqlArgsInfo = new KnownArgumentsInfo(0, 2, appArg, new Argument(new Help("migrationname")));

    // Known django commands
    addCommand("check", appsArgsInfo);
    addCommand("compilemessages", NoArgumentsInfo.INSTANCE);
    addCommand("createcachetable", NoArgumentsInfo.INSTANCE);
    addCommand("dbshell", NoArgumentsInfo.INSTANCE, ShellExecutor.INSTANCE);
    addCommand("diffsettings", NoArgumentsInfo.INSTANCE);

    // Uses the same label list as appArg but with false as the pair's flag. Its help text also
    // tells the user that app_label.Model entries are accepted.
    final Argument appOrModelArg = new Argument(new Help("app_label app_label app_label.Model ...>"), Pair.create(applicationNamesAndLabels, false));
    addCommand("dumpdata", new KnownArgumentsInfo(0, Integer.MAX_VALUE, appOrModelArg));

    addCommand("flush", NoArgumentsInfo.INSTANCE);
    addCommand("makemessages", NoArgumentsInfo.INSTANCE);
    addCommand("makemessages", NoArgumentsInfo.INSTANCE);
    addCommand("makemigrations", appsArgsInfo);
    addCommand("migrate", sqlArgsInfo);

    // Accepts at most one free-form argument, such as a port or address:port, and offers no
    // completion list.
    addCommand("runserver", new KnownArgumentsInfo(0, 1, new Argument(new Help("[port or address:port]"))));
    addCommand("shell", NoArgumentsInfo.INSTANCE, ShellExecutor.INSTANCE);

    //SQL [appname]
    addCommand("sql", oneOrMoreappsArgsInfo);
    addCommand("sqlall", oneOrMoreappsArgsInfo);
    addCommand("sqlclear", oneOrMoreappsArgsInfo);
    addCommand("sqlcustom", oneOrMoreappsArgsInfo);
    addCommand("sqldropindexes", oneOrMoreappsArgsInfo);
    addCommand("sqlflush", oneOrMoreappsArgsInfo);
    addCommand("sqlindexes", oneOrMoreappsArgsInfo);

    // Shares sqlArgsInfo with migrate and squashmigrations, so it takes 0 to 2 arguments: an app
    // name first, then a migration name.
    addCommand("sqlmigrate", sqlArgsInfo);
    addCommand("sqlsequencereset", oneOrMoreappsArgsInfo);
    addCommand("squashmigrations", sqlArgsInfo);


    //One required and one optional argument
    addCommand("startapp", new KnownArgumentsInfo(1, 2, new Argument(new Help("<app_label>")), new Argument(new Help("[destination]"))));
    // The lower bound of 1 makes the name required, and the upper bound of 2 leaves the
    // destination optional.
    addCommand("startproject", new KnownArgumentsInfo(1, 2, new Argument(new Help("<projectname>")), new Argument(new Help("[destination]"))));
    addCommand("syncdb", NoArgumentsInfo.INSTANCE);

    final Argument testArg = new Argument(new Help("<app or test identifier>"), Pair.create(applicationNames, false));
    // The only argument list built from application names rather than labels. Runs through
    // TestsExecutor, so it has an executor like dbshell and shell.
    addCommand("test", new KnownArgumentsInfo(0, Integer.MAX_VALUE, testArg), TestsExecutor.INSTANCE);

    // Needs at least one fixture and accepts any number beyond that.
    addCommand("testserver", new KnownArgumentsInfo(1, Integer.MAX_VALUE, new Argument(new Help("<fixture >"))));
    addCommand("validate", NoArgumentsInfo.INSTANCE);


    // External apps
    addCommand("changepassword", NoArgumentsInfo.INSTANCE);
    addCommand("createsuperuser", NoArgumentsInfo.INSTANCE);
    addCommand("ogrinspect", NoArgumentsInfo.INSTANCE);
    addCommand("clearsessions", NoArgumentsInfo.INSTANCE);
    addCommand("ping_google", NoArgumentsInfo.INSTANCE);
    addCommand("collectstatic", NoArgumentsInfo.INSTANCE);

  }

  /**
   * Adds command to a list
   *
   * @param commandName   command name
   * @param argumentsInfo argument info for command
   * @param executor      executor if any
   */
  private void addCommand(@NotNull final String commandName, @NotNull final ArgumentsInfo argumentsInfo, @Nullable final CommandExecutor executor) {
    // The name is trimmed on insert, but getSpecialCaseInfo looks names up as given. A caller
    // passing " shell" therefore gets no match. Adding the same name again replaces the earlier
    // pair.
    argsInfoAndExecutors.put(StringUtil.trim(commandName), Pair.create(argumentsInfo, executor));
  }

  /**
   * Adds command without executor to a list
   *
   * @see #addCommand(String, com.jetbrains.commandInterface.command.ArgumentsInfo, com.jetbrains.commandInterface.command.CommandExecutor)
   */
  private void addCommand(@NotNull final String commandName, @NotNull final ArgumentsInfo argumentsInfo) {
    // The stored pair carries a null executor, which getSpecialCaseInfo passes on unchanged.
    addCommand(commandName, argumentsInfo, null);
  }

  /**
   * Gets {@link SpecialCaseInfo} for command
   *
   * @param commandName command name
   * @return special case info (if exists)
   */
  @Nullable
  SpecialCaseInfo getSpecialCaseInfo(@NotNull final String commandName) {
    // The two lookups are independent, so a command can be hardcoded, have links, both, or
    // neither.
    final Pair<ArgumentsInfo, CommandExecutor> argsAndExecutor = argsInfoAndExecutors.get(commandName);
    final DjangoExternalUrlsCommand externalUrlsCommand = externalUrlCommands.get(commandName);
    final String url;
    final Map<String, String> argsAndUrls;
    // The main link and the option links both come from the same external entry. When it is
    // absent, both stay null together.
    if (externalUrlsCommand != null) {
      url = externalUrlsCommand.getHref();
      argsAndUrls = externalUrlsCommand.getOptionHrefs();
    }
    else {
      url = null;
      argsAndUrls = null;
    }

    ArgumentsInfo argumentsInfo = null;
    CommandExecutor commandExecutor = null;

    if (argsAndExecutor != null) {
      argumentsInfo = argsAndExecutor.getFirst();
      commandExecutor = argsAndExecutor.getSecond();
    }
    // Any registered name has non-null argumentsInfo, because every addCommand call here passes
    // one. For example, "shell" without a link entry yields ShellExecutor, NoArgumentsInfo and two
    // null links. A name found in neither map falls through to null.
    if ((commandExecutor != null) || (url != null) || (argumentsInfo != null) || (argsAndUrls != null)) {
      return new SpecialCaseInfo(commandExecutor, url, argumentsInfo, argsAndUrls);
    }
    return null;
  }
}
