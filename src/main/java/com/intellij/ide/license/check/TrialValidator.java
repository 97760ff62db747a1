/*
 * Base for trial license validators: validate runs a fixed sequence of checks on a LicenseInfo and
 * returns true only when all pass, throwing a LicenseException subtype at the first failure. Every
 * active request first updates the shared LicenseFlags.reportVersion flag and may add a version
 * parameter to update checks, then is tested for unsupported type, payload verification and
 * expiry. Only restricted requests reach the subclass hook checkRequest. Exception messages come
 * from a seven-entry table built by the static block.
 */
package com.intellij.ide.license.check;

import com.intellij.ide.license.LicenseValidator;
import com.intellij.licensing.data.LicenseFlags;
import com.intellij.licensing.data.LicenseInfo;
import com.intellij.licensing.data.UnsupportedLicenseInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrialValidator
implements LicenseValidator
{
	/**
	 * Indexes 0 to 6; index 0 names the update parameter and the rest are messages or format
	 * pieces.
	 */
	private static final String[] messages;

	protected TrialValidator() {}

	@Override
	public final boolean validate(@Nullable LicenseInfo request) throws LicenseException
	{
		// A null request yields false without any exception.
		if (request != null)
		{
			if (request.isActive())
			{
				// Runs before any check that can throw, so the version flag reflects this request
				// even when validation then fails.
				registerUpdateRequest(request);

				if (request instanceof UnsupportedLicenseInfo)
				{
					throw new RequestValidationException(messages[6], request);
				}

				if (request instanceof RenewableLicense)
				{
					RenewableLicense renewable = (RenewableLicense) request;
					// The verifier must accept the payload, else the request counts as badly
					// formatted.
					if (!renewable.getVerifier().verify(renewable.getPayload()))
					{
						throw new LicenseFormatException(messages[5]);
					}
				}
				// Expiry is measured against the current clock, so the same request can pass now
				// and fail later.
				if (request.isExpired(new Date()))
				{
					if (request instanceof ExemptLicense)
					{
						throw new InvalidLicenseException();
					}

					throw new ExpirationException(request.getExpirationDate());
				}

				// Renewable, permanent, unlimited and exempt requests skip checkRequest entirely.
				if (isRestricted(request))
				{
					checkRequest(request);
				}
				return true;
			} else
			{
				// Inactive requests never return normally; malformed ones get a format error, the
				// rest an expired-license error.
				if (request.isMalformed())
				{
					throw new LicenseFormatException(null);
				}
				throw new ExpiredLicenseException();
			}
		}
		return false;
	}

	private boolean isRestricted(LicenseInfo request)
	{
		return !(request instanceof RenewableLicense) && !request.isPermanent() && !request.isUnlimited() && !(request instanceof ExemptLicense);
	}

	protected abstract void checkRequest(LicenseInfo request) throws LicenseException;

	protected static void registerUpdateRequest(@NotNull LicenseInfo request)
	{
		if (request == null) {
			String format = String.format(messages[2], new Object[]{messages[1], messages[4], messages[3]});

			throw new IllegalArgumentException(format);
		}
		// Overwritten on every call, so it holds the setting of the last request seen.
		LicenseFlags.reportVersion = request.reportsVersion();

		if (LicenseFlags.reportVersion) {
			UpdateChecker.addUpdateRequestParameter(messages[0], ApplicationInfoImpl.getShadowInstance().getMajorVersion());
		}
	}

	public static int checkCount = 0;
	// Decodes the message table.
	static {
		// Same scheme as RenewableTrialValidator: state -1 fills index 0, state k fills index k +
		// 1, and state 5 fills index 6 and publishes messages.
		if (true) {
			String[] decoded = new String[7];
			int index = 0;
			String enc = "";
			int state = -1;
			block9: do {
				int expected = state;
				char[] data = enc.toCharArray();
				int oldLen = data.length;
				int keyIndex = 0;
				int len = oldLen;
				char[] result = data;
				int needsProcessing = oldLen > 1 ? 1 : 0;
				do {
					if (needsProcessing == 0) {
						data = result;
						int index2 = keyIndex;
						do {
							int key = 0;
							char c = data[index2];
							switch (keyIndex % 5) {
								case 0:
									key = 56;
									break;
								case 1:
									key = 93;
									break;
								case 2:
									key = 63;
									break;
								case 3:
									key = 120;
									break;
								default:
									key = 29;
							}
							data[index2] = (char) (c ^ key);
							++keyIndex;
						} while ((index2 = (len = len)) == 0);
						needsProcessing = 1;
					} else {
						if ((len = len) <= keyIndex) {
							String result2 = new String(result).intern();
							len = len;
							switch (expected) {
								case 0: {
									decoded[index] = result2;
									index = 2;
									enc = "";
									state = 1;
									continue block9;
								}
								case 1: {
									decoded[index] = result2;
									index = 3;
									enc = "";
									state = 2;
									continue block9;
								}
								case 2: {
									decoded[index] = result2;
									index = 4;
									enc = "";
									state = 3;
									continue block9;
								}
								case 3: {
									decoded[index] = result2;
									index = 5;
									enc = "";
									state = 4;
									continue block9;
								}
								case 4: {
									decoded[index] = result2;
									index = 6;
									enc = "";
									state = 5;
									continue block9;
								}
								case 5: {
									decoded[index] = result2;
									messages = decoded;
									break block9;
								}
							}
							decoded[index] = result2;
							index = 1;
							enc = "";
							state = 0;
							continue block9;
						}
						needsProcessing = 0;
					}
				} while (true);
			} while (true);
		}
	}
}
