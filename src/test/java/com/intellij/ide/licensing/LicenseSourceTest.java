package com.intellij.ide.licensing;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** The licence sources as the licence manager calls them: with no licence at hand each cancels. */
public class LicenseSourceTest {
  private static String check(LicenseSource source) {
    StringBuilder result = new StringBuilder();
    source.check(new CheckCallback() {
      @Override
      public void proceed() {
        result.append("proceed");
      }

      @Override
      public void cancel() {
        result.append("cancel");
      }
    });
    return result.toString();
  }

  @Test
  public void headlessCheckWithNoLicenceDataCancels() {
    HeadlessLicenseCheck source = new HeadlessLicenseCheck();
    assertNull(source.getLicenseData());
    assertEquals("cancel", check(source));
    assertThrows(IllegalStateException.class, () -> source.decrypt(BigInteger.TEN));
  }

  @Test
  public void localPortCheckWithNoLicencePortOpenCancels() {
    LocalPortLicenseCheck source = new LocalPortLicenseCheck();
    assertEquals("cancel", check(source));
    assertThrows(IllegalStateException.class, () -> source.decrypt(BigInteger.TEN));
  }
}
