package com.intellij.ide.licensing;

/** Result of {@link LicenseSource#check}: go on with the licence, or cancel (no licence). */
public interface CheckCallback {
  void proceed();

  void cancel();
}
