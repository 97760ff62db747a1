// Stand-in for the host's class: project services, one instance per project of the class registered for the interface.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import host.Launcher;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ServiceManager {
  private static final Key<Map<Class<?>, Object>> SERVICES = Key.create("ServiceManager.services");

  /** Made on first request from the "projectService" registration, with a (Project) constructor if it has one. */
  public static synchronized <T> T getService(@NotNull Project project, @NotNull Class<T> serviceClass) {
    Map<Class<?>, Object> services = project.getUserData(SERVICES);
    if (services == null) project.putUserData(SERVICES, services = new HashMap<Class<?>, Object>());
    Object service = services.get(serviceClass);
    for (Launcher.Extension extension : Launcher.registered("com.intellij.projectService")) {
      String name = extension.attributes.getOrDefault("serviceInterface", extension.attributes.get("serviceImplementation"));
      if (service != null || !serviceClass.getName().equals(name)) continue;
      Class<?> implementation = extension.instance.getClass();
      try {
        try {
          service = implementation.getConstructor(Project.class).newInstance(project);
        }
        catch (NoSuchMethodException e) {
          service = implementation.getDeclaredConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create " + implementation, e);
      }
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
