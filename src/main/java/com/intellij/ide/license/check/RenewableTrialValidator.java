/*
 * Trial validator that rejects a license whose end date falls before a fixed base date given at
 * construction. A TermLicenseInfo is judged by its validUntil date, and any other restricted
 * license by its start date plus 365 days. TrialValidator.validate calls checkRequest only after
 * its own active, format and expiry checks pass, and a date failure surfaces as
 * DateBeforeBaseException. Messages for the null-argument errors come from a string table built in
 * the static block.
 */
package com.intellij.ide.license.check;

import com.intellij.licensing.data.LicenseInfo;
import com.intellij.licensing.data.TermLicenseInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class RenewableTrialValidator
extends TrialValidator
{
	/**
	 * Every accepted end date must be at or after this instant.
	 */
	@NotNull
	private final Date baseDate;
	/**
	 * 365 × 86,400,000 ms = 31,536,000,000 ms; leap days are not counted, and extendByYear repeats
	 * the literal.
	 */
	static final long yearMillis = 31536000000L;

	public RenewableTrialValidator(@NotNull Date baseDate2)
	{
		// The annotation alone does not stop null, so the constructor checks and fails with a
		// formatted message.
		if (baseDate2 == null) {
			throw new IllegalArgumentException(String.format(messages2[0], new Object[]{messages2[3], messages2[2], messages2[1]}));
		}

		this.baseDate = baseDate2;
	}

	@Override
	protected void checkRequest(LicenseInfo request) throws LicenseException {
		if (request instanceof TermLicenseInfo) {
			validateDate(((TermLicenseInfo)request).getValidUntil());
		} else {
			extendByYear(request);
		}
	}

	private void extendByYear(@NotNull LicenseInfo request) throws LicenseException {
		if (request == null) {
			throw new IllegalArgumentException(String.format(messages2[4], new Object[]{messages2[7], messages2[5], messages2[6]}));
		}

		Date dateFrom = request.getStartDate();
		// For example, a start of 0 ms gives an end of 31,536,000,000 ms, which fails if baseDate
		// is even 1 ms later.
		validateDate(new Date(dateFrom.getTime() + 31536000000L));
	}

	private void validateDate(@NotNull Date date) throws LicenseException {
		if (date == null) {
			throw new IllegalArgumentException(String.format(messages2[10], new Object[]{messages2[11], messages2[9], messages2[8]}));
		}
		// Equal instants pass; only an end strictly earlier than baseDate throws.
		if (this.baseDate.getTime() > date.getTime()) {
			throw new DateBeforeBaseException(date);
		}
	}

	public static boolean enabled;
	/**
	 * Twelve entries, indexes 0 to 11, used as format strings and arguments by the three null
	 * checks.
	 */
	private static final String[] messages2;
	// Decodes the message table.
	static {
		// Each pass of the outer loop decodes enc and stores it at decoded[index]; state -1 fills
		// index 0 through the code after the switch, state k fills index k + 1, and state 10 fills
		// index 11 and publishes the table.
		if (true) {
			String[] decoded = new String[12];
			int index = 0;
			String enc = "";
			int state = -1;
			block12: do {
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
							// The key for each character is chosen by keyIndex modulo 5, cycling
							// through five values.
							switch (keyIndex % 5) {
								case 0:
									key = 51;
									break;
								case 1:
									key = 63;
									break;
								case 2:
									key = 81;
									break;
								case 3:
									key = 119;
									break;
								default:
									key = 34;
							}
							data[index2] = (char) (c ^ key);
							++keyIndex;
						} while ((index2 = (len = len)) == 0);
						needsProcessing = 1;
					} else {
						// Reached once keyIndex is at or past the length, meaning the current
						// string is finished.
						if ((len = len) <= keyIndex) {
							String result2 = new String(result).intern();
							len = len;
							switch (expected) {
								case 0: {
									decoded[index] = result2;
									index = 2;
									enc = "";
									state = 1;
									continue block12;
								}
								case 1: {
									decoded[index] = result2;
									index = 3;
									enc = "";
									state = 2;
									continue block12;
								}
								case 2: {
									decoded[index] = result2;
									index = 4;
									enc = "";
									state = 3;
									continue block12;
								}
								case 3: {
									decoded[index] = result2;
									index = 5;
									enc = "";
									state = 4;
									continue block12;
								}
								case 4: {
									decoded[index] = result2;
									index = 6;
									enc = "";
									state = 5;
									continue block12;
								}
								case 5: {
									decoded[index] = result2;
									index = 7;
									enc = "";
									state = 6;
									continue block12;
								}
								case 6: {
									decoded[index] = result2;
									index = 8;
									enc = "";
									state = 7;
									continue block12;
								}
								case 7: {
									decoded[index] = result2;
									index = 9;
									enc = "";
									state = 8;
									continue block12;
								}
								case 8: {
									decoded[index] = result2;
									index = 10;
									enc = "";
									state = 9;
									continue block12;
								}
								case 9: {
									decoded[index] = result2;
									index = 11;
									enc = "";
									state = 10;
									continue block12;
								}
								case 10: {
									decoded[index] = result2;
									messages2 = decoded;
									break block12;
								}
							}
							decoded[index] = result2;
							index = 1;
							enc = "";
							state = 0;
							continue block12;
						}
						needsProcessing = 0;
					}
				} while (true);
			} while (true);
		}
	}
}
