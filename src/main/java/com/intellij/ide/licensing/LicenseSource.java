package com.intellij.ide.licensing;

import java.math.BigInteger;
import java.util.Date;

/** A place the licence manager reads a licence from. */
public abstract class LicenseSource {
  /** No key is held here: nothing is decrypted. */
  public String decrypt(BigInteger input) {
    throw new IllegalStateException("no licence key");
  }

  public abstract void reset();

  public abstract void check(CheckCallback callback);

  public abstract boolean isEditable();

  public abstract LicenseData getLicenseData();

  public abstract LicenseData getAlternativeLicenseData();

  public abstract boolean isPerpetual();

  public abstract Date getExpirationDate();

  public abstract boolean isExpired();

  public abstract boolean isEvaluation();

  public abstract String getLicenseLocation();
}
