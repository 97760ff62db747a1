// Stand-in for the GUI designer runtime's class: empty space in a form.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
