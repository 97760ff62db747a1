package com.jetbrains.django.manage;

import com.thoughtworks.xstream.XStream;

import org.jetbrains.annotations.NotNull;

/**
 * XStream helpers.
 */
public final class XStreamTools {
  private XStreamTools() {
  }

  /**
   * @return XStream that reads the root class under the alias and allows the types of the root class' package (and below)
   */
  @NotNull
  public static XStream createWithRootClass(@NotNull final Class<?> rootClass, @NotNull final String alias) {
    final XStream xStream = new XStream();
    xStream.alias(alias, rootClass);
    xStream.allowTypesByWildcard(new String[]{rootClass.getPackage().getName() + ".**"});
    return xStream;
  }
}
