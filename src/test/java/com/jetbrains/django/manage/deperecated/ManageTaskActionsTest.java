package com.jetbrains.django.manage.deperecated;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import host.Launcher;
import host.ProjectFolder;
import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The old manage.py popup's command list, which depends on each module's Django version. */
public class ManageTaskActionsTest {
  @Rule
  public ProjectFolder oldSite = new ProjectFolder();
  @Rule
  public ProjectFolder newSite = new ProjectFolder();

  /** The module of the Django site in the folder, with a Django of that second version number. */
  private static Module site(ProjectFolder folder, int version) throws IOException {
    folder.write("django/__init__.py", "VERSION = (1, " + version + ", 0, 'final', 0)\n");
    folder.djangoSite("ROOT_URLCONF = 'mysite.urls'\n", "");
    return ModuleManager.getInstance(Launcher.openProject(folder.getRoot())).getModules()[0];
  }

  private static List<String> names(Module module) {
    List<String> names = new ArrayList<>();
    for (BaseCommand command : ManageTaskActions.getInstance().getCommands(module)) names.add(command.getName());
    return names;
  }

  @Test
  public void eachModuleGetsTheCommandsOfItsVersion() throws IOException {
    assertTrue(names(site(oldSite, 6)).contains("cleanup"));
    assertFalse(names(site(newSite, 7)).contains("cleanup"));
  }
}
