package com.jetbrains.django.codeInsight;

import com.jetbrains.python.psi.PyKnownDecoratorProvider;

/**
 * Provides information about known qualified names of proxies of predefined
 * Django decorators.
 */
public class DjangoKnownDecoratorProvider implements PyKnownDecoratorProvider {
  /**
   * Treats classonlymethod as classmethod; any other name gives null, meaning no known mapping.
   */
  @Override
  public String toKnownDecorator(String shortName) {
    if ("classonlymethod".equals(shortName)) return "classmethod";
    return null;
  }
}
