package com.intellij.ide.license.check;

import java.util.Date;

/** The licence expired on the given date. */
public class ExpirationException extends LicenseException {
	public ExpirationException(Date expirationDate) {
		super(String.valueOf(expirationDate));
	}
}
