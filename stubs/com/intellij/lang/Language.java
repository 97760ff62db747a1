// Stand-in for the host's class: a language.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A language; plugin.xml registrations name it by its id. */
public abstract class Language {
  private static final Map<String, Language> ourRegistry = new LinkedHashMap<String, Language>();
  private final String myID;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  /** A dialect of the base language. */
  protected Language(@Nullable Language baseLanguage, @NotNull String id) {
    myID = id;
    synchronized (ourRegistry) {
      ourRegistry.put(id, this);
    }
  }

  /** Every language created so far (a language registers itself when made). */
  @NotNull
  public static Collection<Language> getRegisteredLanguages() {
    synchronized (ourRegistry) {
      return new ArrayList<Language>(ourRegistry.values());
    }
  }

  @Nullable
  public static Language findLanguageByID(String id) {
    synchronized (ourRegistry) {
      return ourRegistry.get(id);
    }
  }

  @Nullable
  public LanguageFileType getAssociatedFileType() {
    return null;
  }

  @NotNull
  public String getID() {
    return myID;
  }

  /** Whether this language is the other one or a dialect of it. */
  public boolean isKindOf(Language another) {
    return this == another || another != null && another.getClass().isInstance(this);
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
