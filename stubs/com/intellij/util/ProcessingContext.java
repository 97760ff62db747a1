// Stand-in for the host's class: data shared while matching a pattern and running its provider.
package com.intellij.util;

public class ProcessingContext {
}
