// Stand-in for the host's class: a language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

/** A language; plugin.xml registrations name it by its id. */
public abstract class Language {
  private final String myID;

  protected Language(@NotNull String id) {
    myID = id;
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
