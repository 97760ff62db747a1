package com.jetbrains.django.lang.template.surround;

/**
 * Surrounds the selection with {% with %} and {% endwith %}.
 */
public class DjangoTemplateWithSurrounder extends DjangoTemplateTagSurrounder {
  public DjangoTemplateWithSurrounder() {
    super("with");
  }
}
