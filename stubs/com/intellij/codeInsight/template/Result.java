// Stand-in for the host's interface: the value a live-template expression gives.
package com.intellij.codeInsight.template;

public interface Result {
}
