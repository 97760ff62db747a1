// Stand-in for the host's class: what completion types after an inserted item.
package com.intellij.codeInsight;

public abstract class TailType {
}
