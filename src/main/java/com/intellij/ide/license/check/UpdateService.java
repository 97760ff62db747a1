package com.intellij.ide.license.check;

import com.intellij.ide.license.LicenseService;

/** A licence provider that lists its licence services. */
public interface UpdateService {
	LicenseService[] getServices();
}
