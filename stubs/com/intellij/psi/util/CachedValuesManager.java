// Stand-in for the host's class: makes cached values. The stand-in's PSI does not change while it runs,
// so a value is computed once.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

public class CachedValuesManager {
  private static final CachedValuesManager ourInstance = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return ourInstance;
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<T>() {
      private CachedValueProvider.Result<T> myResult;

      @Override
      public T getValue() {
        if (myResult == null) myResult = provider.compute();
        return myResult.getValue();
      }
    };
  }

  public <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    CachedValue<T> value = holder.getUserData(key);
    if (value == null) {
      value = createCachedValue(provider, trackValue);
      holder.putUserData(key, value);
    }
    return value.getValue();
  }

  /** The value of the provider for the element; computed when asked. */
  public static <T> T getCachedValue(com.intellij.psi.PsiElement context, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }
}
