// Stand-in for the host's class: a soft reference.
package com.intellij.util;

import java.lang.ref.SoftReference;

public class SofterReference<T> extends SoftReference<T> {
  public SofterReference(T referent) {
    super(referent);
  }
}
