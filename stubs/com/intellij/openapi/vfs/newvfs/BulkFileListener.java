// Stand-in for the host's interface: hears the changes of virtual files.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface BulkFileListener {
  void after(@NotNull List<? extends VFileEvent> events);

  class Adapter implements BulkFileListener {
    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {
    }
  }
}
