// Stand-in for the host's class: an empty component that takes up grid space.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
