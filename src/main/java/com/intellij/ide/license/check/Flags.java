package com.intellij.ide.license.check;

/** Switch read by {@link LicenseChecker}; it stays off, so every check runs. */
public final class Flags {
	public static final boolean active = false;
}
