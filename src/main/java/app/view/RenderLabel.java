package app.view;

import javax.swing.JLabel;

/**
 * The label of a {@link RenderState}, used to lay out and paint label text.
 */
class RenderLabel extends JLabel {
}
