package com.intellij.ide.license.check;

/** A licence service that decides whether a key is accepted. */
public interface KeyAwareService {
	boolean acceptsKey(String key);
}
