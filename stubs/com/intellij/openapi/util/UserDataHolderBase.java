// Stand-in for the host's class: user data held in a map.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> myUserData = new HashMap<Key<?>, Object>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    synchronized (myUserData) {
      return (T)myUserData.get(key);
    }
  }

  /** Puts all this holder's data into the other. */
  public void copyUserDataTo(@NotNull UserDataHolderBase other) {
    synchronized (myUserData) {
      for (Map.Entry<Key<?>, Object> entry : myUserData.entrySet()) other.putUserData((Key<Object>)entry.getKey(), entry.getValue());
    }
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    synchronized (myUserData) {
      if (value == null) myUserData.remove(key);
      else myUserData.put(key, value);
    }
  }
}
