// Stand-in for the host's class: module services, one instance per module of the class registered for the interface.
package com.intellij.openapi.module;

import com.intellij.openapi.util.Key;
import host.Launcher;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ModuleServiceManager {
  private static final Key<Map<Class<?>, Object>> SERVICES = Key.create("ModuleServiceManager.services");

  /** Made on first request from the "moduleService" registration, with a (Module) constructor if it has one. */
  @Nullable
  public static synchronized <T> T getService(@NotNull Module module, @NotNull Class<T> serviceClass) {
    Map<Class<?>, Object> services = module.getUserData(SERVICES);
    if (services == null) module.putUserData(SERVICES, services = new HashMap<Class<?>, Object>());
    Object service = services.get(serviceClass);
    if (service == null) {
      for (Launcher.Extension extension : Launcher.registered("com.intellij.moduleService")) {
        String name = extension.attributes.getOrDefault("serviceInterface", extension.attributes.get("serviceImplementation"));
        if (!serviceClass.getName().equals(name)) continue;
        Class<?> implementation = (Class<?>)extension.instance;
        try {
          try {
            service = implementation.getConstructor(Module.class).newInstance(module);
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
    }
    return serviceClass.cast(service);
  }
}
