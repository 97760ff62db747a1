// Stand-in for the host's class: settings kept as <option name="..." value="..."/> children.
package com.intellij.openapi.util;

import org.jdom.Element;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JDOMExternalizerUtil {
  @Nullable
  public static String readField(@NotNull Element parent, @NotNull String fieldName) {
    for (Object option : parent.getChildren("option")) {
      if (fieldName.equals(((Element)option).getAttributeValue("name"))) return ((Element)option).getAttributeValue("value");
    }
    return null;
  }

  public static void writeField(@NotNull Element root, @NotNull String fieldName, @Nullable String value) {
    root.addContent(new Element("option").setAttribute("name", fieldName).setAttribute("value", value == null ? "" : value));
  }
}
