/*
 * Builds the new-Pyramid-project form: a scaffold combo box above a nested template-language
 * panel. The constructor first calls initComponents to create the grid layout and every field. It
 * then fills the combo with three scaffold names and adds a TemplateLanguagePanel preset to
 * Chameleon, whose templates folder comes from the lowercased base directory name. saveSettings
 * copies the template panel's choices and the chosen scaffold into a settings object, and
 * registerValidators hands validation to the template panel. The visible form is mainPanel,
 * returned by createCenterPanel and $$$getRootComponent$$$.
 */
package com.jetbrains.pyramid.project;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PyramidProjectCreatePanel extends JPanel {
  private JPanel mainPanel;
  private JLabel scaffoldLabel;
  private JComboBox scaffoldComboBox;
  private JPanel templatesContainer;
  private final TemplateLanguagePanel templatesPanel;

  public PyramidProjectCreatePanel(final @NotNull @NonNls String baseDir) {
    super(true);

    // Must run before any other use of the form fields, because it is what assigns mainPanel,
    // scaffoldLabel, scaffoldComboBox and templatesContainer; they are null until then.
    initComponents();
    scaffoldLabel.setLabelFor(scaffoldComboBox);

    // initComponents installs an empty model, and this replaces it. DefaultComboBoxModel built
    // from a non-empty array selects its first element, so "starter" is chosen until the user
    // picks another.
    DefaultComboBoxModel model =
      new DefaultComboBoxModel(new String[]{"starter", "alchemy", "zodb"});
    scaffoldComboBox.setModel(model);

    templatesPanel = new TemplateLanguagePanel();
    templatesPanel.setTemplateLanguage("Chameleon");
    // Relative path built from the directory name, e.g. "MyApp" on a Unix-style separator gives
    // "myapp/templates".
    templatesPanel.setTemplatesFolder(baseDir.toLowerCase() + File.separator + "templates");
    templatesContainer.add(templatesPanel);

    // Giving the scaffold label the template panel's label size keeps the combo box aligned with
    // the fields inside the template panel.
    this.scaffoldLabel.setPreferredSize(templatesPanel.getLabelSize());
  }

  protected JComponent createCenterPanel() {
    return mainPanel;
  }

  public void saveSettings(PyramidNewProjectSettings settings) {
    templatesPanel.saveSettings(settings);
    // The chosen name, e.g. "alchemy", is stored as the scaffold that generateProject later passes
    // to pcreate with "-s".
    settings.setScaffold(scaffoldComboBox.getSelectedItem().toString());
  }

  public void registerValidators(FacetValidatorsManager validatorsManager) {
    templatesPanel.registerValidators(validatorsManager);
  }

  public TemplateLanguagePanel getTemplatesPanel() {
    return templatesPanel;
  }
  /**
   * Builds the form layout.
   *
   * @noinspection ALL
   */
  private void initComponents() {
    mainPanel = new JPanel();
    // Three rows by two columns: row 0 holds the label and combo, row 1 the templates container
    // spanning both columns, and row 2 a spacer that takes up extra height.
    mainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    scaffoldLabel = new JLabel();
    scaffoldLabel.setText("Scaffold:");
    mainPanel.add(scaffoldLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                                                     GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                     null, 0, false));
    final Spacer spacer1 = new Spacer();
    mainPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                               GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                               GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null,
                                               null, 0, false));
    scaffoldComboBox = new ComboBox();
    final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
    scaffoldComboBox.setModel(defaultComboBoxModel1);
    // The combo fills and may grow horizontally, with a preferred width of 50 and no preferred
    // height (-1).
    mainPanel.add(scaffoldComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                        GridConstraints.SIZEPOLICY_CAN_GROW,
                                                        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(50, -1), null, 0, false));
    templatesContainer = new JPanel();
    // BorderLayout lets the template panel, added without constraints, fill the whole container.
    templatesContainer.setLayout(new BorderLayout(0, 0));
    mainPanel.add(templatesContainer, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                          null, null, null, 0, false));
    scaffoldLabel.setLabelFor(scaffoldComboBox);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return mainPanel;
  }
}
