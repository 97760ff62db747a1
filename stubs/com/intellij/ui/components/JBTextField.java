// Stand-in for the host's class: a text field.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
}
