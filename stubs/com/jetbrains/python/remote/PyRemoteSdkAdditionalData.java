// Stand-in for the host's interface: the data of a remote interpreter.
package com.jetbrains.python.remote;

public interface PyRemoteSdkAdditionalData {
  PyRemoteSdkCredentials getRemoteSdkCredentials(boolean allowSynchronousInteraction) throws InterruptedException;
}
