// Stand-in for the host's class: stores string keys.
package com.intellij.util.io;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
}
