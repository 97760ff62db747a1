package com.intellij.ide.license.check;

/** A licence renewed by its holder; its payload must pass its verifier. */
public interface RenewableLicense {
	PayloadVerifier getVerifier();

	String getPayload();

	interface PayloadVerifier {
		boolean verify(String payload);
	}
}
