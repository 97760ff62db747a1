// Stand-in for the host's interface: a licence service of the licence provider.
package com.intellij.ide.license;

public interface LicenseService {
}
