/*
 * Reads a license key from the host's domain name and accepts it only when the first
 * KeyAwareService of an UpdateService provider accepts it.
 */
package com.intellij.ide.license.check;

import com.intellij.ide.license.LicenseProvider;
import com.intellij.ide.license.LicenseService;
import com.jetbrains.ls.licensing.HostNameResolver;

import org.jetbrains.annotations.Nullable;

public class LicenseUtil {
	public static int checkCount;

	@Nullable
	public static String getValidKey() {
		// Any Throwable from reading or checking is swallowed, so callers get null instead.
		try {
			String key = readKey();
			return isValidKey(key) ? key : null;
		} catch (Throwable t) {
		}
		return null;
	}

	public static boolean isValidKey(String key) {
		if (key == null) {
			return false;
		}

		LicenseProvider instance = LicenseProvider.getInstance();
		LicenseService[] services;
		if ((instance instanceof UpdateService) && (services = ((UpdateService)instance).getServices()) != null) {
			// The first key-aware service decides.
			for (LicenseService service : services) {
				if (service instanceof KeyAwareService) {
					return ((KeyAwareService)service).acceptsKey(key);
				}
			}

			// Without a key-aware service the key is rejected.
			return false;
		}
		return false;
	}

	@Nullable
	public static String readKey() {
		return HostNameResolver.getDomainName();
	}
}
