// Stand-in for the host's interface: a process on a remote host, with its tunnels and path mappings.
package com.intellij.remote;

import com.google.common.net.HostAndPort;
import com.intellij.util.PathMappingSettings;

import java.util.List;

public interface RemoteProcessControl {
  HostAndPort getLocalTunnel(int remotePort);

  PathMappingSettings getMappingSettings();

  List<PathMappingSettings.PathMapping> getFileMappings();
}
