// Stand-in for the host's enum: what the formatter is run for.
package com.intellij.formatting;

public enum FormattingMode {
}
