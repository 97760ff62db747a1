// Stand-in for the host's class: data shared while matching a pattern and running its provider.
package com.intellij.util;

public class ProcessingContext {

  private final java.util.Map<Object, Object> myMap = new java.util.HashMap<Object, Object>();

  public void put(Object key, Object value) {
    myMap.put(key, value);
  }
}
