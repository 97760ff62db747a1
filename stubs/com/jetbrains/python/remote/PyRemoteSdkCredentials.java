// Stand-in for the host's interface: how to reach a remote interpreter.
package com.jetbrains.python.remote;

public interface PyRemoteSdkCredentials {
}
