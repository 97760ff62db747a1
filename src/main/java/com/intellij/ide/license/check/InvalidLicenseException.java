/*
 * License exception with a fixed message, built once by the static initializer below;
 * TrialValidator throws it when an expired request is an ExemptLicense.
 */
package com.intellij.ide.license.check;

public 
class InvalidLicenseException
extends LicenseException
{
    
	/**
	 * Final and assigned only in the static block, so every instance shares the same text.
	 */
	private static final String message;

	public InvalidLicenseException() {
		super(message);
	}

	public static int errorCode;
	// Decodes the message.
	static {
		// The loop XORs characters with a key picked by keyIndex modulo 5 and finishes once
		// keyIndex reaches the length, interning the result before storing it.
		if (true) {
			String enc = "";
			char[] data = enc.toCharArray();
			int oldLen = data.length;
			int keyIndex = 0;
			int len = oldLen;
			char[] result = data;
			int needsProcessing = oldLen > 1 ? 1 : 0;
			do {
				if (needsProcessing == 0) {
					data = result;
					int index = keyIndex;
					do {
						int key = 0;
						char c = data[index];
						switch (keyIndex % 5) {
							case 0:
								key = 50;
								break;
							case 1:
								key = 5;
								break;
							case 2:
								key = 108;
								break;
							case 3:
								key = 99;
								break;
							default:
								key = 93;
						}
						data[index] = (char) (c ^ key);
						++keyIndex;
					} while ((index = (len = len)) == 0);
					needsProcessing = 1;
				} else {
					if ((len = len) <= keyIndex) {
						String result2 = new String(result).intern();
						len = len;
						message = result2;
						break;
					}
					needsProcessing = 0;
				}
			} while (true);
		}
	}
}
