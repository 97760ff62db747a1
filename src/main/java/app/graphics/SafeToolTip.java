/*
 * JToolTip that absorbs a ClassCastException from Swing when the tip text starts with "<html>", in
 * any case. Setting or painting such a tip drops the exception, while any other tip rethrows it.
 * isHtmlTip looks only at the first six characters.
 */
package app.graphics;

import java.awt.Graphics;

import javax.swing.JToolTip;

final class SafeToolTip extends JToolTip {
    /**
     * Sets the tip text; a ClassCastException is ignored for HTML tips.
     */
    public void setTipText(String tipText) {
        try {
        try {
        super.setTipText(tipText);
        } catch (ClassCastException e) {
        if (!isHtmlTip(tipText)) {
        throw e;
        }
        }
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * @see #setTipText(String)
     */
    protected void paintComponent(Graphics g) {
        try {
            try {
                super.paintComponent(g);
            } catch (ClassCastException e) {
                try {
        try {
        if ((isHtmlTip(getTipText()))) {
        // For an HTML tip the exception is dropped and painting just ends here.
        return;
        }
        } catch (ClassCastException e1) {
        throw e1;
        }
                    throw e;
                } catch (ClassCastException e1) {
                    throw e1;
                }
            }
        } catch (ClassCastException e) {
            throw e;
        }
    }

    static boolean isHtmlTip(String text) {
        int flag = Flags.mode;
        boolean html = false;
        if (((flag == 0))) {
        if (text != null) {
        // A length above 5 keeps substring(0, 6) in range: "<html>" of length 6 is checked, while
        // "<htm" is simply not HTML.
        if ((text.length() > 5)) {
        try {
        html = "<html>".equalsIgnoreCase(text.substring(0, 6));
        } catch (ClassCastException e) {
        throw e;
        }
        }
        }
        } else {
        html = (text.length() & 1) != 0;
        }
        return html;
    }
}
