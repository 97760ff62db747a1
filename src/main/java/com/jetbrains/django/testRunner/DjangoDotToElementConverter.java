/*
 * Maps a dotted test id, already split into parts, to source locations under a root directory.
 * findModuleFile consumes the longest prefix of parts that names a file or directory, leaving
 * position at the first part it could not match. nextPart then takes the next one or two parts as
 * names for the Python test location search. findModuleFile must run before nextPart, since both
 * share position.
 */
package com.jetbrains.django.testRunner;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.testing.PythonUnitTestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DjangoDotToElementConverter {
  private int position;
  @NotNull
  private final List<String> path;
  @NotNull
  private final VirtualFile root;
  @NotNull
  private final Project project;

  @NotNull
  static List<Location> getLocations(@NotNull List<String> path, @NotNull VirtualFile root, @NotNull Project project) {
    return (new DjangoDotToElementConverter(path, root, project)).resolveLocations();
  }

  private DjangoDotToElementConverter(@NotNull List<String> path, @NotNull VirtualFile root, @NotNull Project project) {
    // Copied, so later changes to the caller's list don't affect the walk.
    this.path = new ArrayList<>(path);
    this.root = root;
    this.project = project;
  }

  @NotNull
  private List<Location> resolveLocations() {
    VirtualFile file = this.findModuleFile();
    if (file == null) {
      return Collections.emptyList();
    } else {
      // A package directory is searched through its __init__.py when present; otherwise the
      // directory itself is used.
      if (file.isDirectory()) {
        VirtualFile initFile = file.findChild("__init__.py");
        if (initFile != null) {
          file = initFile;
        }
      }

      // Missing parts come back as null, so a path ending right after the module passes null
      // names.
      String shortName = this.nextPart();
      String shortClassName = this.nextPart();
      String path = file.getCanonicalPath();
      if (path == null) {
        return Collections.emptyList();
      } else {
        return PythonUnitTestUtil.findLocations(this.project, path, shortName, shortClassName);
      }
    }
  }

  @Nullable
  private VirtualFile findModuleFile() {
    this.position = 0;

    VirtualFile currentMatch;
    VirtualFile newCurrentMatch;
    String currentRelPath;
    // Example with root holding app/tests.py and parts [app, tests, MyTest, test_x]: app matches
    // the directory, app//tests fails but app//tests.py matches, app//tests//MyTest fails both
    // ways, so tests.py is returned with position 2. If the first part fails, null is returned.
    for(currentMatch = null; this.position < this.path.size(); this.position++) {
      currentRelPath = StringUtil.join(this.path.subList(0, this.position + 1), "//");
      newCurrentMatch = this.root.findFileByRelativePath(currentRelPath);
      if (newCurrentMatch != null) {
        currentMatch = newCurrentMatch;
      } else {
        newCurrentMatch = this.root.findFileByRelativePath(currentRelPath + ".py");
        if (newCurrentMatch == null) {
          return currentMatch;
        }

        currentMatch = newCurrentMatch;
      }
    }

    // Reached only when every part matched, so a path naming just a module or package gives no
    // file and hence no locations.
    return null;
  }

  @Nullable
  private String nextPart() {
    return this.position < this.path.size() ? (String)this.path.get(this.position++) : null;
  }
}
