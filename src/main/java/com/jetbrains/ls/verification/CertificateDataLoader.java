package com.jetbrains.ls.verification;

import com.jetbrains.ls.certificate.CertificateChainVerifier;
import com.jetbrains.ls.data.LicenseData;
import com.jetbrains.ls.licensing.Box;

/** Reads a licence key: the verifier checks it against the certificate chain, then the licence text is parsed. */
public abstract class CertificateDataLoader {
  private final CertificateChainVerifier verifier;

  protected CertificateDataLoader(CertificateChainVerifier verifier) {
    this.verifier = verifier;
  }

  public LicenseData loadLicense(String key) throws Exception {
    return parseLicense((String) verifier.verify(Box.of(key)).get());
  }

  protected abstract LicenseData parseLicense(String text);
}
