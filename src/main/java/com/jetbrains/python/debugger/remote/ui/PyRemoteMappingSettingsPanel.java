/*
 * Edits local-to-remote path mappings through a PyPathMappingTree that holds a map from local
 * VirtualFile to remote path. setMappingSettings turns a PathMappingSettings into that map,
 * dropping entries whose local root cannot be found. getMappingSettings builds a new
 * PathMappingSettings from the tree's current values and skips empty remote roots.
 */
package com.jetbrains.python.debugger.remote.ui;

import com.google.common.collect.Maps;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.django.util.VirtualFileUtil;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyRemoteMappingSettingsPanel extends JPanel {
  private final PyPathMappingTree mappingTree;

  public PyRemoteMappingSettingsPanel(@NotNull Project project) {
    super();
    setLayout(new BorderLayout());
    mappingTree = new PyPathMappingTree(project);
    add(ScrollPaneFactory.createScrollPane(mappingTree), BorderLayout.CENTER);
  }

  public void reset(Map<VirtualFile, String> mappings) {
    mappingTree.reset(mappings);
  }

  private Map<VirtualFile, String> currentMappings() {
    return mappingTree.getValues();
  }

  public void setMappingSettings(final PathMappingSettings mappingSettings) {
    reset(readMappings(mappingSettings));
  }

  public PathMappingSettings getMappingSettings() {
    final PathMappingSettings newMappings = new PathMappingSettings();
    for (Map.Entry<VirtualFile, String> entry : currentMappings().entrySet()) {
      final String remoteRoot = entry.getValue();
      // An empty remote root leaves the entry out, so clearing the remote path removes that
      // mapping.
      if (remoteRoot.length() > 0) {
        String localRoot = entry.getKey().getPath();
        newMappings.add(new PathMappingSettings.PathMapping(localRoot, remoteRoot));
      }
    }
    return newMappings;
  }

  private static Map<VirtualFile, String> readMappings(final @Nullable PathMappingSettings mappingSettings) {
    Map<VirtualFile, String> map = Maps.newHashMap();
    // Null settings yield an empty map, which resets the tree to empty.
    if (mappingSettings != null) {
      for (PathMappingSettings.PathMapping mapping : mappingSettings.getPathMappings()) {
        VirtualFile localRoot = VirtualFileUtil.findFile(mapping.getLocalRoot());
        // A local root that findFile cannot locate is dropped, so loading and saving again loses
        // that mapping.
        if (localRoot != null) {
          // Keyed by local file, so if two mappings share a local root only the last remote root
          // is kept.
          map.put(localRoot, mapping.getRemoteRoot());
        }
      }
    }
    return map;
  }
}
