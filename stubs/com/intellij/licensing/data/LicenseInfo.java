// Stand-in for the host's interface: a licence record.
package com.intellij.licensing.data;

import java.util.Date;

public interface LicenseInfo {
  boolean isActive();

  boolean isMalformed();

  boolean isExpired(Date date);

  Date getExpirationDate();

  boolean isPermanent();

  boolean isUnlimited();

  boolean reportsVersion();

  Date getStartDate();
}
