// Stand-in for the host's class: local-to-remote path root mappings.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathMappingSettings {
  private final List<PathMapping> myPathMappings = new ArrayList<PathMapping>();

  public void add(@NotNull PathMapping mapping) {
    myPathMappings.add(mapping);
  }

  @NotNull
  public List<PathMapping> getPathMappings() {
    return myPathMappings;
  }

  /** The path with the first matching local root replaced by its remote root. */
  @NotNull
  public String convertToRemote(@NotNull String localPath) {
    for (PathMapping mapping : myPathMappings) {
      if (localPath.startsWith(mapping.getLocalRoot())) return mapping.getRemoteRoot() + localPath.substring(mapping.getLocalRoot().length());
    }
    return localPath;
  }

  public static class PathMapping {
    private final String myLocalRoot;
    private final String myRemoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      myLocalRoot = localRoot;
      myRemoteRoot = remoteRoot;
    }

    public String getLocalRoot() {
      return myLocalRoot;
    }

    public String getRemoteRoot() {
      return myRemoteRoot;
    }
  }
}
