// Stand-in for the host's class: where a formatting block may wrap.
package com.intellij.formatting;

public class Wrap {
}
