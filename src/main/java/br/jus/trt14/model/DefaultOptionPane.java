/*
 * Implements OptionPane by passing each call straight to JOptionPane's static methods, so each
 * dialog blocks until the user answers it.
 */
package br.jus.trt14.model;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows the dialogs with JOptionPane.
 */
public class DefaultOptionPane implements OptionPane {

	@Override
	public void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
	}

	@Override
	public int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
		// Returns JOptionPane's constant for the button the user chose.
		return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType);
	}
}
