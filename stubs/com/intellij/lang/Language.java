// Stand-in for the host's class: a language, registered by its id when created.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> ourRegisteredIDs = new ConcurrentHashMap<String, Language>();
  private final String myID;

  protected Language(@NotNull String id) {
    myID = id;
    ourRegisteredIDs.put(id, this);
  }

  @NotNull
  public String getID() {
    return myID;
  }

  @NotNull
  public String getDisplayName() {
    return myID;
  }

  @Nullable
  public static Language findLanguageByID(String id) {
    return id == null ? null : ourRegisteredIDs.get(id);
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
