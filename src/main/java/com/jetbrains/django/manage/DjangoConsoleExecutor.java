/*
 * Runs a Django management command for a module through the manage.py helper, writing to the given
 * console. After the run it refreshes the local file system. One shared instance is handed to each
 * command built by DjangoCommandsInfo, and all runs share the same flusher.
 */
package com.jetbrains.django.manage;

import com.google.common.collect.ImmutableList;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/* package local */ final class DjangoConsoleExecutor implements CommandExecutor {
  static final CommandExecutor INSTANCE = new DjangoConsoleExecutor();

  private static final FileSystemFlusher flusher = new FileSystemFlusher();

  protected DjangoConsoleExecutor() {
  }

  @Override
  public void execute(@NotNull String commandName, @NotNull Module module, @NotNull List<String> parameters, @Nullable ConsoleView console) {
    VirtualFile managePy = DjangoUtil.getManageFile(module);
    // The project root from the Django settings is preferred. The directory holding manage.py is
    // the fallback, and the directory stays null if neither is found.
    String workingDir = DjangoUtil.getProjectRoot(module);
    if (workingDir == null && managePy != null) {
      workingDir = managePy.getParent().getPath();
    }
    try {
      DjangoManageTask task = new DjangoManageTask(module, DjangoBundle.message("manage.run.tab.name"));
      task.setWorkingDirectory(workingDir);
      task.setHelper(PythonHelper.DJANGO_MANAGE);
      // Arguments are the command name, then its parameters, then the working directory as the
      // final argument.
      ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();
      builder.add(commandName).addAll(parameters);
      if (SystemInfo.isWindows) {
        builder.add(workingDir);
      }
      else {
        // Outside Windows the directory is escaped by putting a backslash before each of |, >, $,
        // quotes, & and space, so /my app becomes /my\ app.
        builder.add(StringUtil.escaper(false, "|>$\"'& ").fun(workingDir));
      }
      task.setParameters(builder.build());
      task.setHelpId("reference.manage.py");
      // Refreshing after completion lets the IDE see files the command created or changed.
      task.setAfterCompletion(flusher);
      task.run(console);
    }
    catch (ExecutionException e) {
      // Launch failures are shown to the user in an error dialog instead of being rethrown.
      Messages.showErrorDialog(DjangoBundle.message("manage.run.error") + e.getMessage(), DjangoBundle.message("django"));
    }
  }

  private final static class FileSystemFlusher implements Runnable {

    @Override
    public void run() {
      // The true argument makes the refresh asynchronous, so the completion callback does not
      // block.
      LocalFileSystem.getInstance().refresh(true);
    }
  }
}
