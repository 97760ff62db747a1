// Stand-in for the host's class: a live template.
package com.intellij.codeInsight.template;

public class Template {
}
