/*
 * Builds a real project once for the class with python3, startproject and startapp, replacing
 * polls/tests.py with a passing and a failing test, then makes a Project on that folder and runs
 * every registered directory configurator on its first module, as opening a folder does. Tests use
 * that shared project and module directly through the server and tests run configurations, their
 * command-line state and the manage-commands API. output collects a process's text until it ends,
 * and serverCommandLine strips the interpreter so only arguments are compared.
 */
package com.jetbrains.django;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.django.manage.DjangoManageCommandsApi;
import com.jetbrains.django.manage.FailedToProvideCommandsException;
import com.jetbrains.django.run.DjangoServerRunCommandLineState;
import com.jetbrains.django.run.DjangoServerRunConfiguration;
import com.jetbrains.django.run.DjangoServerRunConfigurationType;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationProducer;
import com.jetbrains.django.testRunner.DjangoTestsRunConfiguration;
import host.Launcher;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Django run jobs on a project made by Debian's django-admin (startproject mysite, app polls with a passing and a
 * failing test), opened as the host opens a folder; processes run under Debian's python3.
 */
public class DjangoRunJobsTest {
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();
  private static File root;
  private static Project project;
  private static Module module;

  @BeforeClass
  public static void openProject() throws Exception {
    System.setProperty("python.sdk", "/usr/bin/python3");
    root = folder.newFolder("site");
    python(root, "-m", "django", "startproject", "mysite", ".");
    python(root, "manage.py", "startapp", "polls");
    Files.writeString(new File(root, "polls/tests.py").toPath(),
                      "from django.test import SimpleTestCase\n\n\nclass QTest(SimpleTestCase):\n    def test_x(self):\n        pass\n\n" +
                      "    def test_fails(self):\n        self.fail('no')\n");
    project = new Project(root); // opened as the host does, without becoming the launcher's project for other tests
    // The first module is the one the configurators, run configurations and manage commands below
    // all use.
    module = ModuleManager.getInstance(project).getModules()[0];
    // The Django configurator is what should add the server configuration that server() reads at
    // index 0.
    for (Object configurator : Launcher.extensions("com.intellij.directoryProjectConfigurator")) {
      ((DirectoryProjectConfigurator)configurator).configureProject(project, project.getBaseDir(), new Ref<>(module));
    }
  }

  private static void python(File dir, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("/usr/bin/python3"));
    command.addAll(List.of(args));
    assertEquals(0, new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor());
  }

  /**
   * The listener is added before startNotify so no early text is missed, and waitFor blocks until
   * the process ends, so the returned text is complete; all output types are appended together.
   */
  private static String output(ProcessHandler handler) {
    StringBuilder out = new StringBuilder();
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        out.append(event.getText());
      }
    });
    handler.startNotify();
    handler.waitFor();
    return out.toString();
  }

  private static DjangoServerRunConfiguration server() {
    // Takes the first Django server configuration; get(0) throws if opening created none.
    return (DjangoServerRunConfiguration)RunManager.getInstance(project).getConfigurationSettingsList(DjangoServerRunConfigurationType.getInstance())
      .get(0).getConfiguration();
  }

  private static List<String> serverCommandLine(DjangoServerRunConfiguration configuration) {
    ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), project);
    GeneralCommandLine cmd = new DjangoServerRunCommandLineState(configuration, env).generateCommandLine(null);
    // Element 0 is the interpreter, so the result starts at the script path.
    return cmd.getCommandLineList().subList(1, cmd.getCommandLineList().size());
  }

  @Test
  public void serverAnswersOnItsPort() throws Exception {
    DjangoServerRunConfiguration configuration = server();
    // Set before getState so the started server listens on the port polled below.
    configuration.setPort(8123);
    ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), project);
    ProcessHandler handler = configuration.getState(env.getExecutor(), env).execute(env.getExecutor(), null).getProcessHandler();
    handler.startNotify();
    try {
      // Up to 101 attempts 200 ms apart, about 20 seconds, until the page answers with text
      // containing Django.
      for (int i = 0; ; i++) {
        try (InputStream in = new URL("http://localhost:8123/").openStream()) {
          assertTrue(new String(in.readAllBytes()).contains("Django"));
          break;
        }
        catch (java.io.IOException e) {
          if (i == 100) fail("no answer on 8123");
          Thread.sleep(200);
        }
      }
    }
    finally {
      // The server runs until killed, so it is destroyed even when an assertion fails.
      handler.destroyProcess();
    }
  }

  @Test
  public void serverCommandLineRules() {
    // Made from the factory's template, not read from the project, so the changes below leave the
    // shared configuration untouched.
    DjangoServerRunConfiguration configuration =
      (DjangoServerRunConfiguration)DjangoServerRunConfigurationType.getInstance().getDjangoFactory().createTemplateConfiguration(project);
    configuration.setModule(module);
    configuration.setPort(8123);
    // With a port and no other options: script path, runserver, then the port alone.
    assertEquals(List.of(new File(root, "manage.py").getPath(), "runserver", "8123"), serverCommandLine(configuration));
    assertEquals("mysite.settings", configuration.getEnvs().get("DJANGO_SETTINGS_MODULE"));
    configuration.setRunNoReload(true);
    configuration.setPort(null);
    configuration.setHost("0.0.0.0");
    configuration.setAdditionalOptions("--nothreading \"--a b\"");
    // A null port falls back to 8000 joined with the host; --noreload follows runserver, and
    // additional options are split like a shell, so "--a b" stays one argument.
    assertEquals(List.of("runserver", "--noreload", "0.0.0.0:8000", "--nothreading", "--a b"), serverCommandLine(configuration).subList(1, 6));
    configuration.setRunTestServer(true);
    // testserver takes the address through --addrport instead.
    assertEquals(List.of("testserver", "--addrport", "0.0.0.0:8000"), serverCommandLine(configuration).subList(1, 4));
    configuration.setUseCustomRunCommand(true);
    configuration.setCustomRunCommand("runserver");
    assertEquals(List.of("runserver", "--noreload"), serverCommandLine(configuration).subList(1, 3));
  }

  @Test
  public void testsRunAndReportBothResults() throws Exception {
    DjangoTestsRunConfiguration configuration =
      (DjangoTestsRunConfiguration)DjangoTestsConfigurationProducer.createConfiguration(module, "polls", project).getConfiguration();
    ExecutionEnvironment env = new ExecutionEnvironment(DefaultRunExecutor.getRunExecutorInstance(), project);
    String out = output(configuration.getState(env.getExecutor(), env).execute(env.getExecutor(), null).getProcessHandler());
    // The runner reports with service-message lines: a finish for test_x and a failure for
    // test_fails.
    assertTrue(out, out.contains("##teamcity[testFinished name='test_x']"));
    assertTrue(out, out.contains("##teamcity[testFailed name='test_fails'"));
  }

  @Test
  public void manageCommandsAreReadFromTheProject() throws Exception {
    Command check = null;
    for (Command command : DjangoManageCommandsApi.getCommands(module)) {
      // If several commands were named check, the last would win.
      if (command.getName().equals("check")) check = command;
    }
    assertNotNull(check);
    // check must list --deploy among its long names, and its help must carry an external URL.
    assertTrue(check.getOptions().stream().anyMatch(option -> option.getLongNames().contains("--deploy")));
    assertNotNull(check.getHelp(false).getExternalHelpUrl());
  }

  @Test
  public void manageCommandListErrors() throws Exception {
    // python.helpers points at a fresh folder whose manage_tasks_provider.py is rewritten per
    // case, so getCommands runs that script.
    File helpers = folder.newFolder("helpers");
    System.setProperty("python.helpers", helpers.getPath());
    try {
      // Output with no command list must fail with "unexpected format".
      Files.writeString(new File(helpers, "manage_tasks_provider.py").toPath(), "print('no xml here')\n");
      assertFails("unexpected format");
      // Exit status 3 must appear in the failure message.
      Files.writeString(new File(helpers, "manage_tasks_provider.py").toPath(), "import sys\nsys.exit(3)\n");
      assertFails("3");
    }
    finally {
      System.clearProperty("python.helpers");
    }
  }

  /**
   * Passes only when getCommands throws FailedToProvideCommandsException with part in its message;
   * a normal return reaches fail().
   */
  private static void assertFails(String part) {
    try {
      DjangoManageCommandsApi.getCommands(module);
      fail();
    }
    catch (FailedToProvideCommandsException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(part));
    }
  }
}
