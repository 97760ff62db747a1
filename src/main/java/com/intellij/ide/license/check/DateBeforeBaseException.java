package com.intellij.ide.license.check;

import java.util.Date;

/** A licence date falls before the validator's base (build) date. */
public class DateBeforeBaseException extends LicenseException {
	public DateBeforeBaseException(Date date) {
		super(String.valueOf(date));
	}
}
