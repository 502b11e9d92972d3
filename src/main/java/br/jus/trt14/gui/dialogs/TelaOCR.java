/*
 * Runs ocrmypdf on the input into a random temporary file while a modal dialog offers a Cancel
 * button. Cancelling sets a flag and destroys the process; the worker's result and that flag
 * decide whether getOutput gives the new file.
 */
package br.jus.trt14.gui.dialogs;

import br.jus.trt14.gui.Otimizar;
import br.jus.trt14.tools.Utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Makes the input searchable with OCRmyPDF. getOutput gives the searchable PDF, or "" after a
 * cancel or a failure.
 */
public class TelaOCR extends JDialog {

	/**
	 * Stays "" unless the worker finishes with success and no cancel.
	 */
	private String output = "";
	/**
	 * Written by the worker thread and read by the button on the event thread, hence volatile.
	 */
	private volatile Process processo;
	private volatile boolean cancelado = false;

	public void iniciarDialog(final String entrada, Otimizar otimizar) {
		setTitle("OCR");
		setModal(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JProgressBar barra = new JProgressBar();
		barra.setIndeterminate(true);
		JButton cancelar = new JButton("Cancelar");
		cancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The flag is set before the process is touched, so a click that comes before the
				// process exists is still caught by the check after start.
				cancelado = true;
				if (processo != null) {
					processo.destroy();
				}
			}
		});
		add(new JLabel("Processando OCR…"), BorderLayout.NORTH);
		add(barra, BorderLayout.CENTER);
		add(cancelar, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(otimizar);
		final String saida = Utils.getRandomFileName();
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// "-l por" selects Portuguese recognition, and "--skip-text" leaves pages that
				// already carry text untouched.
				processo = new ProcessBuilder("ocrmypdf", "-l", "por", "--skip-text", entrada, saida).inheritIO().start();
				if (cancelado) {
					processo.destroy();
				}
				// A cancelled run counts as failed even if the process exited with 0.
				return processo.waitFor() == 0 && !cancelado;
			}

			@Override
			protected void done() {
				try {
					if (get()) {
						// output is set on the event thread before dispose, so it is ready when
						// the blocking setVisible call returns to the caller of iniciarDialog.
						output = saida;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dispose();
			}
		}.execute();
		setVisible(true);
	}

	public String getOutput() {
		return output;
	}
}
