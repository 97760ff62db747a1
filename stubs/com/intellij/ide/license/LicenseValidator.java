// Stand-in for the host's interface: checks a licence record; true when accepted, an exception when refused.
package com.intellij.ide.license;

import com.intellij.licensing.data.LicenseInfo;

public interface LicenseValidator {
  boolean validate(LicenseInfo request) throws Exception;
}
