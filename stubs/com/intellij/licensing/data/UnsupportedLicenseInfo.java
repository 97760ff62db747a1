// Stand-in for the host's interface: a licence record of a kind this product does not support.
package com.intellij.licensing.data;

public interface UnsupportedLicenseInfo extends LicenseInfo {
}
