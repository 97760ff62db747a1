/*
 * Supplies the Django tab of the facet editor by wrapping one settings panel built from the editor
 * context's project. The modified check, apply and reset all hand the same facet configuration to
 * that panel, so the panel both reads from it and writes to it.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DjangoFacetTab extends FacetEditorTab {
  private DjangoFacetConfiguration configuration;
  private DjangoSettingsPanel settingsPanel;

  public DjangoFacetTab(DjangoFacetConfiguration configuration, FacetEditorContext context) {
    this.configuration = configuration;
    settingsPanel = new DjangoSettingsPanel(context.getProject());
  }

  @Nls
  public String getDisplayName() {
    return "Django";
  }

  @NotNull
  public JComponent createComponent() {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(settingsPanel, BorderLayout.CENTER);
    // The empty border insets are top 5, left 10, bottom 10 and right 10 pixels.
    panel.setBorder(JBUI.Borders.empty(5, 10, 10, 10));
    return panel;
  }

  public boolean isModified() {
    return settingsPanel.isModified(configuration);
  }

  public void apply() {
    settingsPanel.apply(configuration);
  }

  public void reset() {
    settingsPanel.reset(configuration);
  }

  public void disposeUIResources() {
  }

  public String getHelpTopic() {
    return "django_support";
  }
}
