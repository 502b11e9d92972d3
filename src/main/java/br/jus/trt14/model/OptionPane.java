package br.jus.trt14.model;

import java.awt.Component;

/**
 * The dialogs the windows show to the user, behind one interface so that a caller can answer them.
 */
public interface OptionPane {

	void showMessageDialog(Component parentComponent, Object message, String title, int messageType);

	int showConfirmDialog(Component parentComponent, Object message, String title, int optionType);
}
