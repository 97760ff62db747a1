package com.jetbrains.django.lang.template.surround;

/**
 * Surrounds the selection with {% for %} and {% endfor %}.
 */
public class DjangoTemplateForSurrounder extends DjangoTemplateTagSurrounder {
  public DjangoTemplateForSurrounder() {
    super("for");
  }
}
