/*
 * Base checked exception for license failures, built with or without a reason message.
 */
package com.intellij.ide.license.check;

public class LicenseException
extends Exception
{
	public static boolean debug;

	public LicenseException()
	{
	}

	public LicenseException(String reason)
	{
		super(reason);
	}
}
