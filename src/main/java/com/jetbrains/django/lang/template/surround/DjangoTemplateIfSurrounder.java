package com.jetbrains.django.lang.template.surround;

/**
 * Surrounds the selection with {% if %} and {% endif %}.
 */
public class DjangoTemplateIfSurrounder extends DjangoTemplateTagSurrounder {
  public DjangoTemplateIfSurrounder() {
    super("if");
  }
}
