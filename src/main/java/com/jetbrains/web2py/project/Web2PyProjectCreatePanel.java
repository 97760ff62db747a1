/*
 * Provides the Swing form for a new web2py project, with an application name field and a checkbox
 * that enables browsing to a local web2py source folder. The constructor builds the grid layout
 * first and only then attaches listeners, because buildLayout creates the fields they use. A
 * caller passes a callback to registerValidators so that validation reruns on each edit. It reads
 * getValidationResult and getWarnings, then calls saveSettings to copy the entered values into
 * Web2PyNewProjectSettings.
 */
package com.jetbrains.web2py.project;

import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class Web2PyProjectCreatePanel extends JPanel {
    private TextFieldWithBrowseButton browseField;
    private JTextField appNameField;
    private JPanel rootPanel;
    private JBCheckBox localCheckBox;

    public Web2PyProjectCreatePanel() {
        // The outer panel wraps rootPanel in its centre, so rootPanel fills the whole form.
        super(new BorderLayout());
        buildLayout();
        add(rootPanel, BorderLayout.CENTER);
        final FileChooserDescriptor folderChooser = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        folderChooser.withTreeRootVisible(true);
        folderChooser.setShowFileSystemRoots(true);
        browseField.addBrowseFolderListener("Select Web2Py source folder", "Select Web2Py source folder", null, folderChooser);
        // The browse field is usable only while the checkbox is selected; it starts disabled in
        // buildLayout to match the unchecked box.
        localCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseField.setEnabled(localCheckBox.isSelected());
            }
        });
    }

    /**
     * The callback gets no arguments, so it has to call getValidationResult itself. It runs on
     * every keystroke in either text field, on a folder choice from the browse button, and on each
     * checkbox toggle.
     */
    public void registerValidators(@NotNull final Runnable runnable) {
        appNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                runnable.run();
            }
        });
        browseField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                runnable.run();
            }
        });
        browseField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        });
        localCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        });
    }

    /**
     * Checks run in order and the first failure is returned; the folder checks apply only when a
     * local web2py is selected.
     */
    public ValidationResult getValidationResult(@NotNull String baseDirPath) {
        if (localCheckBox.isSelected()) {
            final String folder = browseField.getText();
            if (StringUtil.isEmptyOrSpaces(folder)) {
                return new ValidationResult("Web2Py source folder is empty");
            }
            VirtualFile file = LocalFileSystem.getInstance().findFileByPath(folder);
            // A folder counts as a web2py source only if it has a direct child named gluon, for
            // example /opt/w2p/gluon.
            if (file == null || file.findChild("gluon") == null) {
                return new ValidationResult("Select valid Web2Py source folder");
            }

            File source = new File(folder);
            File target = new File(baseDirPath);
            // A project base directory equal to or nested in the source folder is rejected.
            if (FileUtil.isAncestor(source, target, false)) {
                return new ValidationResult("Can't copy directory to itself");
            }
        }
        final String name = appNameField.getText();
        return validateNames(name);
    }

    /**
     * An empty name passes; my_app passes, while my-app or 1app fail the Java identifier test.
     */
    public static ValidationResult validateNames(String name) {
        if (name.length() > 0 && !StringUtil.isJavaIdentifier(name)) {
            return new ValidationResult("App name should only contain letters, numbers and underscores");
        }
        return ValidationResult.OK;
    }


    public void saveSettings(Web2PyNewProjectSettings settings) {
        // When the checkbox is unselected the folder is not written, so settings keep whatever
        // folder value they already had.
        if (localCheckBox.isSelected()) {
            settings.setWeb2PyFolder(browseField.getText());
        }
        settings.setApplicationName(appNameField.getText());

    }

    public ValidationResult getWarnings() {
        // A remote download is reported as a warning rather than an error, so it does not block
        // creation.
        if (!localCheckBox.isSelected()) {
            return new ValidationResult("Web2Py will be downloaded from http://web2py.com/");
        }
        return ValidationResult.OK;
    }

    private void buildLayout() {
        rootPanel = new JPanel();
        // Lays out a 3 by 3 grid: row 0 holds the label and name field, row 1 the checkbox and
        // browse field, and row 2 a spacer.
        rootPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final Spacer spacer1 = new Spacer();
        // The spacer grows vertically and pushes both input rows to the top of the form.
        rootPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW + GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Application name:");
        rootPanel.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        appNameField = new JTextField();
        rootPanel.add(appNameField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW + GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        localCheckBox = new JBCheckBox();
        localCheckBox.setText("Use local Web2Py");
        rootPanel.add(localCheckBox, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        browseField = new TextFieldWithBrowseButton();
        browseField.setEnabled(false);
        rootPanel.add(browseField, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW + GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Links the label to the name field, so accessibility tools treat the label as the field's
        // caption.
        label1.setLabelFor(appNameField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Hands back the inner grid panel rather than this outer BorderLayout wrapper.
        return rootPanel;
    }
}
