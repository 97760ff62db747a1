// Stand-in for the host's class: where a run configuration is made from (a location in the code).
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;

public class ConfigurationContext {
  private final Location<?> myLocation;

  public ConfigurationContext(Location<?> location) {
    myLocation = location;
  }

  public Location getLocation() {
    return myLocation;
  }

  public Module getModule() {
    return myLocation == null ? null : myLocation.getModule();
  }
}
