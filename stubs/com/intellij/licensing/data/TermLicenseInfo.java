// Stand-in for the host's interface: a licence record valid until a date.
package com.intellij.licensing.data;

import java.util.Date;

public interface TermLicenseInfo extends LicenseInfo {
  Date getValidUntil();
}
