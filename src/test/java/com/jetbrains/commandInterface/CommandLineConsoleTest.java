/*
 * Tests run the command console for "manage.py" with one known command, migrate, and a default
 * executor for any other command name. Entering a line sends a known command to its own executor
 * and any other name to the default; both record into runs. variants reads completion variants
 * from the reference of the element at an offset in the console's file. Each test calls
 * Launcher.load before entering lines.
 */
package com.jetbrains.commandInterface;

import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.ArgumentType;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.KnownArgumentsInfo;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.command.SimpleCommand;
import com.jetbrains.commandInterface.console.CommandLineConsoleApi;
import host.Launcher;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The command console: lines parsed against the commands, run by their executors, completed and validated. */
public class CommandLineConsoleTest {
  private final List<String> runs = new ArrayList<>();
  /**
   * Records the command name and the parameter list's toString, e.g. "migrate [polls, -v, 2]".
   */
  private final CommandExecutor executor = (name, module, parameters, console) -> runs.add(name + " " + parameters);
  /**
   * An option with the long name --database and one argument whose listed values are default and
   * other.
   */
  private final Option database = new Option(Pair.create(1, new Argument(new Help("db"), Pair.create(Arrays.asList("default", "other"), true))),
                                             new Help("Database"), Collections.emptyList(), Collections.singletonList("--database"));
  /**
   * An option with the short name -v and one integer argument.
   */
  private final Option verbosity = new Option(Pair.create(1, new Argument(new Help("level"), ArgumentType.INTEGER)),
                                              new Help("Verbosity"), Collections.singletonList("-v"), Collections.emptyList());
  /**
   * migrate takes the positional arguments app, with values polls and auth, and name, plus both
   * options.
   */
  private final Command migrate = new SimpleCommand("migrate", new Help("Migrates"),
      new KnownArgumentsInfo(1, 2, new Argument(new Help("app"), Pair.create(Arrays.asList("polls", "auth"), false)), new Argument(new Help("name"))),
      executor, Arrays.asList(database, verbosity));
  /**
   * The second element of the pair is the default executor, which records "default" before the
   * name and parameters.
   */
  private final LanguageConsoleImpl console = (LanguageConsoleImpl)CommandLineConsoleApi.createConsole(
      new Module(new Project(new File("."))), "manage.py", Pair.create(Collections.singletonList(migrate), (n, m, p, c) -> runs.add("default " + n + " " + p)));

  private List<String> variants(int offset) {
    // findElementAt returns a leaf; its parent is the element that carries the reference.
    PsiElement element = console.getFile().findElementAt(offset).getParent();
    List<String> result = new ArrayList<>();
    for (Object variant : element.getReference().getVariants()) result.add(variant.toString());
    return result;
  }

  @Test
  public void linesRunThroughTheirCommandsExecutor() {
    Launcher.load();
    console.enter("migrate polls --database=other -v 2");
    // The doubled and trailing spaces are dropped, so check gets only [auth].
    console.enter("check  auth ");
    assertEquals(Arrays.asList("migrate [polls, --database=other, -v, 2]", "default check [auth]"), runs);
  }

  @Test
  public void completion() {
    Launcher.load();
    console.enter("mig polls");
    // On the partial name "mig", the command variants are offered.
    assertEquals(Collections.singletonList("migrate"), variants(1));
    console.enter("migrate polls --database=x");
    // Offset 25 is the x after "--database=", so the option's values are offered.
    assertEquals(Arrays.asList("default", "other"), variants(25));
    console.enter("migrate p");
    // Offset 8 is on "p", the first positional argument: the app values come first, then the
    // option names.
    assertEquals(Arrays.asList("polls", "auth", "--database", "-v"), variants(8));
  }
}
