package com.intellij.ide.license.check;

/** A licence exempt from the date rules; once expired it is invalid. */
public interface ExemptLicense {
}
