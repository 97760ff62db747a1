/*
 * Swing panel for a wizard step that collects an application ID and an App Engine SDK folder.
 * initComponents builds a two-column grid in rootPanel, and the constructor places that grid in
 * the center of this BorderLayout panel. A flag records whether the user has typed into the ID
 * field, so that setApplicationId does not overwrite what the user entered. registerValidators
 * makes every text change in either field call the shared validators manager, which can then read
 * getValidationResult. saveSettings copies both texts into a settings holder.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppEngineWizardSettingsPanel extends JPanel {
    private JPanel rootPanel;
    private JTextField applicationIdField;
    private TextFieldWithBrowseButton sdkFolderField;
    /**
     * Only keyTyped sets this to true, and only setApplicationId clears it, when it is handed the
     * text the field already shows.
     */
    private boolean applicationIdEdited = false;
    /**
     * matches() tests the whole text, so a valid ID has at least two characters: a lowercase
     * letter or digit, then lowercase letters, digits or hyphens. For example "my-app" passes,
     * while "a" and "My-app" fail.
     */
    private static final Pattern applicationIdPattern = Pattern.compile("[a-z0-9][a-z0-9\\-]+");

    public AppEngineWizardSettingsPanel() {
        super(new BorderLayout());
        // Must run before anything else in the constructor, because rootPanel and both fields stay
        // null until it has built them.
        initComponents();
        add(rootPanel, BorderLayout.CENTER);
        final FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        sdkFolderField.addBrowseFolderListener(AppEngineBundle.message("select-sdk-folder-title"), null, null, fileChooserDescriptor);
        // setText calls do not produce key events, so text the code sets itself never marks the ID
        // as user-edited.
        applicationIdField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                applicationIdEdited = true;
            }
        });
    }

    /**
     * If the suggested ID equals the current text, the flag is cleared so later suggestions apply
     * again. Example: the user types "foo", so a suggestion of "bar" is ignored; a later call with
     * "foo" resets the flag, and a call with "baz" after that replaces the text.
     */
    public void setApplicationId(final String applicationId) {
        if (applicationIdField.getText().equals(applicationId)) {
            applicationIdEdited = false;
        }
        if (!applicationIdEdited) {
            applicationIdField.setText(applicationId);
        }
    }

    /**
     * Writes the raw field texts without checking them; getValidationResult is the separate check
     * for these values.
     */
    public void saveSettings(AppEngineWizardSettingsHolder settings) {
        settings.setAppEngineSdkFolder(sdkFolderField.getText());
        settings.setApplicationId(applicationIdField.getText());
    }

    /**
     * Both fields report to the same manager, so an edit in either one triggers a full
     * revalidation.
     */
    public void registerValidators(FacetValidatorsManager validatorsManager) {
        addValidator(validatorsManager, applicationIdField);
        addValidator(validatorsManager, sdkFolderField.getTextField());
    }

    /**
     * All three document callbacks revalidate, so insertions, removals and attribute changes are
     * all covered.
     */
    private static void addValidator(final FacetValidatorsManager validatorsManager, final JTextField field) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                validatorsManager.validate();
            }

            public void removeUpdate(DocumentEvent e) {
                validatorsManager.validate();
            }

            public void changedUpdate(DocumentEvent e) {
                validatorsManager.validate();
            }
        });
    }

    public String getApplicationId() {
        return applicationIdField.getText();
    }

    public String getAppEngineSdkFolder() {
        return sdkFolderField.getText();
    }

    public void addAppEngineSdkFolderListener(DocumentListener listener) {
        // Attaches to the browse field's inner text component, so the listener also sees paths
        // chosen in the folder dialog or set through setAppEngineSdkFolder.
        sdkFolderField.getTextField().getDocument().addDocumentListener(listener);
    }

    public void setAppEngineSdkFolder(String path) {
        sdkFolderField.setText(path);
    }

    /**
     * Checks the SDK folder first and returns at the first failure, so with both values invalid
     * only the SDK error is reported.
     */
    public ValidationResult getValidationResult() {
        if (!AppEngineUtil.isAppEngineSdkFolder(getAppEngineSdkFolder())) {
            return new ValidationResult(AppEngineBundle.message("facet-wizard-error.no-appengine-sdk"));
        }
        if (!applicationIdPattern.matcher(getApplicationId()).matches()) {
            return new ValidationResult(AppEngineBundle.message("facet-wizard-error.bad-app-name"));
        }
        return ValidationResult.OK;
    }

    private void initComponents() {
        rootPanel = new JPanel();
        // Three rows and two columns: labels in column 0, fields in column 1, and row 2 holds a
        // spacer.
        rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Application ID:");
        label1.setDisplayedMnemonic('I');
        // Index 12 is the 'I' of "ID" in "Application ID:"; index 11 in the SDK label likewise
        // selects the 'S' of "SDK".
        label1.setDisplayedMnemonicIndex(12);
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        // The spacer takes all extra vertical space, which keeps the two field rows at the top.
        rootPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("App Engine SDK directory:");
        label2.setDisplayedMnemonic('S');
        label2.setDisplayedMnemonicIndex(11);
        rootPanel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        applicationIdField = new JTextField();
        // Preferred width 150 for the ID field; -1 leaves the height at its default.
        rootPanel.add(applicationIdField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        sdkFolderField = new TextFieldWithBrowseButton();
        rootPanel.add(sdkFolderField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(applicationIdField);
        // For the browse field, the mnemonic targets its inner text field, so the keyboard
        // shortcut moves focus into the editable text.
        label2.setLabelFor(sdkFolderField.getTextField());
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the inner grid panel, not this BorderLayout wrapper.
        return rootPanel;
    }
}
