// Stand-in for the host's class: a combo box.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox extends JComboBox {
}
