/*
 * License exception that carries the rejected LicenseInfo, so a handler can inspect which request
 * failed; TrialValidator throws it for an UnsupportedLicenseInfo.
 */
package com.intellij.ide.license.check;

import com.intellij.licensing.data.LicenseInfo;

public class RequestValidationException
extends LicenseException
{
    private final LicenseInfo request;

    public RequestValidationException(String message, LicenseInfo request1) {
        super(message);
        this.request = request1;
    }

    public LicenseInfo getRequest()
    {
        return this.request;
    }

    public static boolean enabled = false;
}
