package com.intellij.ide.licensing;

/** Licence record a {@link LicenseSource} gives to the licence manager. */
public class LicenseData {
}
