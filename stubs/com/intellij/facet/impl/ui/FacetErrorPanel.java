// Stand-in for the host's class: shows the errors of a settings panel's checks.
package com.intellij.facet.impl.ui;

import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.DocumentAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;
import java.util.ArrayList;
import java.util.List;

public class FacetErrorPanel {
  private final JLabel myLabel = new JLabel();
  private final List<FacetEditorValidator> myValidators = new ArrayList<FacetEditorValidator>();
  private final FacetValidatorsManager myManager = new FacetValidatorsManager() {
    /** Checks again on each edit of a watched text component (of a field with a browse button, its text field). */
    @Override
    public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
      myValidators.add(validator);
      for (JComponent component : componentsToWatch) {
        if (component instanceof TextFieldWithBrowseButton) component = ((TextFieldWithBrowseButton)component).getTextField();
        if (!(component instanceof JTextComponent)) continue;
        ((JTextComponent)component).getDocument().addDocumentListener(new DocumentAdapter() {
          @Override
          protected void textChanged(DocumentEvent e) {
            validate();
          }
        });
      }
    }

    /** Shows the first failed check's message; none when all pass. */
    @Override
    public void validate() {
      String message = null;
      for (FacetEditorValidator validator : myValidators) {
        ValidationResult result = validator.check();
        if (!result.isOk()) {
          message = result.getErrorMessage();
          break;
        }
      }
      myLabel.setText(message);
    }
  };

  public FacetValidatorsManager getValidatorsManager() {
    return myManager;
  }

  public JComponent getComponent() {
    return myLabel;
  }
}
