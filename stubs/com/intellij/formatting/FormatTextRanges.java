// Stand-in for the host's class: the ranges to format.
package com.intellij.formatting;

public class FormatTextRanges {
}
