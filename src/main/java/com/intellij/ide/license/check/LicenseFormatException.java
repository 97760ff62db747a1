/*
 * License exception whose message comes from the caller; TrialValidator passes null for a
 * malformed inactive request.
 */
package com.intellij.ide.license.check;

public 
class LicenseFormatException
extends LicenseException
{
    

	public LicenseFormatException(String message)
    {
        super(message);
    }

	public static int errorCode;
}
