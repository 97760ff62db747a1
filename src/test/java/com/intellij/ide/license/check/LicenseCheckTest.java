package com.intellij.ide.license.check;

import com.intellij.ide.licensing.CheckCallback;
import com.intellij.ide.licensing.HeadlessLicenseCheck;
import com.intellij.ide.licensing.LicenseSource;
import com.intellij.ide.licensing.LocalPortLicenseCheck;
import com.intellij.licensing.data.LicenseInfo;
import com.jetbrains.ls.certificate.CertificateChainVerifier;
import com.jetbrains.ls.licensing.Box;
import com.jetbrains.ls.util.Pair;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Licence keys, trial records and licence sources. As stored, the hidden strings of LicenseChecker, TrialValidator and
 * CertificateChainVerifier are empty and their class initialisers fail: that failure (an ExceptionInInitializerError,
 * later a NoClassDefFoundError, both LinkageErrors) is the refusal every key and record meets.
 */
public class LicenseCheckTest {
  @Test
  public void malformedTrialRecordIsRefused() {
    LicenseInfo malformed = (LicenseInfo)Proxy.newProxyInstance(LicenseInfo.class.getClassLoader(), new Class<?>[]{LicenseInfo.class},
      (proxy, method, args) -> method.getReturnType() == boolean.class ? method.getName().equals("isMalformed") : null);
    // With the strings in place this would throw LicenseFormatException.
    assertThrows(LinkageError.class, () -> new RenewableTrialValidator(new Date()).validate(malformed));
  }

  /** Any string is refused the same way: no key is made for the check. */
  @Test
  public void keyIsRefused() {
    // With its strings in place LicenseChecker would throw com.intellij.ide.license.LicenseException.
    assertThrows(LinkageError.class, () -> new LicenseChecker("key"));
    // The real root certificate is hidden in LicenseChecker; none is given here.
    assertThrows(LinkageError.class, () -> new CertificateChainVerifier(new Pair<>(new byte[0], new byte[0])).verify(Box.of("key")));
  }

  /** The calls a licence source's check makes on its callback. */
  private static List<String> check(LicenseSource source) {
    List<String> calls = new ArrayList<>();
    source.check(new CheckCallback() {
      @Override
      public void proceed() {
        calls.add("proceed");
      }

      @Override
      public void cancel() {
        calls.add("cancel");
      }
    });
    return calls;
  }

  /** The host is not headless: the headless source cancels. */
  @Test
  public void headlessSourceCancels() {
    assertEquals(List.of("cancel"), check(new HeadlessLicenseCheck()));
  }

  /** Its port's property name is stored empty, so no port is read and nothing listens: the local-port source cancels. */
  @Test
  public void localPortSourceCancels() {
    assertEquals(List.of("cancel"), check(new LocalPortLicenseCheck()));
  }
}
