/*
 * Checked license exception that TrialValidator throws for an inactive request that is not
 * malformed.
 */
package com.intellij.ide.license.check;

public 
class ExpiredLicenseException
extends LicenseException
{
    

	public static int errorCode;
}
