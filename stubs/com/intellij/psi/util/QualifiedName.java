// Stand-in for the host's class: a dotted name.
package com.intellij.psi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

/**
 * The host's QualifiedName copies components into its own list and hands out an unmodifiable view,
 * while this stub keeps the given list and returns it as is.
 */
public class QualifiedName {
  private final List<String> myComponents;

  private QualifiedName(List<String> components) {
    myComponents = components;
  }

  @NotNull
  public static QualifiedName fromDottedString(@NotNull String refName) {
    // An empty string gives one empty component here, since "".split gives [""]; the host drops
    // empty parts, so it gives none, and "a..b" gives two parts there but three here.
    return new QualifiedName(Arrays.asList(refName.split("\\.")));
  }

  @NotNull
  public static QualifiedName fromComponents(@NotNull String... components) {
    return new QualifiedName(Arrays.asList(components));
  }

  @NotNull
  public static QualifiedName fromComponents(@NotNull List<String> components) {
    return new QualifiedName(components);
  }

  @NotNull
  public List<String> getComponents() {
    return myComponents;
  }

  public int getComponentCount() {
    return myComponents.size();
  }

  @NotNull
  public QualifiedName removeHead(int count) {
    return new QualifiedName(myComponents.subList(Math.min(count, myComponents.size()), myComponents.size()));
  }

  @NotNull
  public QualifiedName removeLastComponent() {
    return new QualifiedName(myComponents.subList(0, Math.max(0, myComponents.size() - 1)));
  }

  public boolean matchesPrefix(@NotNull QualifiedName prefix) {
    return myComponents.size() >= prefix.myComponents.size() && myComponents.subList(0, prefix.myComponents.size()).equals(prefix.myComponents);
  }

  public boolean matches(@NotNull String... components) {
    return myComponents.equals(Arrays.asList(components));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof QualifiedName && myComponents.equals(((QualifiedName)o).myComponents);
  }

  @Override
  public int hashCode() {
    return myComponents.hashCode();
  }

  @Nullable
  public String getLastComponent() {
    return myComponents.isEmpty() ? null : myComponents.get(myComponents.size() - 1);
  }

  public boolean endsWith(@NotNull String suffix) {
    return suffix.equals(getLastComponent());
  }

  @Override
  public String toString() {
    return String.join(".", myComponents);
  }

  @NotNull
  public QualifiedName append(@NotNull String name) {
    List<String> components = new java.util.ArrayList<String>(myComponents);
    components.add(name);
    return fromComponents(components);
  }
}
