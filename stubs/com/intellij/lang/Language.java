// Stand-in for the host's class: a language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A language; plugin.xml registrations name it by its id. */
public abstract class Language {
  private final String myID;
  private final Language myBaseLanguage;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  /** A dialect of the base language. */
  protected Language(@Nullable Language baseLanguage, @NotNull String id) {
    myBaseLanguage = baseLanguage;
    myID = id;
  }

  @Nullable
  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  @NotNull
  public String getID() {
    return myID;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
