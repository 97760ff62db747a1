package com.jetbrains.django.lang.template.surround;

/**
 * Surrounds the selection with {% block %} and {% endblock %}.
 */
public class DjangoTemplateBlockSurrounder extends DjangoTemplateTagSurrounder {
  public DjangoTemplateBlockSurrounder() {
    super("block");
  }
}
