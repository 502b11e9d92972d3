/*
 * Merges the listed PDFs, in list order, into one output file on a SwingWorker while a modal
 * dialog counts the files done. It signs the output when Juntar's signing option is on, and
 * reports success or the error message once the dialog closes.
 */
package br.jus.trt14.gui.dialogs;

import br.jus.trt14.gui.Juntar;
import br.jus.trt14.gui.Otimizar;
import br.jus.trt14.tools.AssinadorDigital;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Joins the documents, in list order, into the output.
 */
public class TelaConvertendo extends JDialog {

	/**
	 * The worker is executed before setVisible, since the modal dialog blocks this call until done
	 * disposes it.
	 */
	public void iniciarDialog(final List<String> arquivos, final String saida, JFrame janela) {
		setTitle("Juntar PDFs");
		setModal(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The bar's maximum is the file count, and each file appended publishes how many files are
		// done so far.
		final JProgressBar barra = new JProgressBar(0, arquivos.size());
		barra.setStringPainted(true);
		add(new JLabel("Juntando documentos…"), BorderLayout.NORTH);
		add(barra, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(janela);
		new SwingWorker<Void, Integer>() {
			@Override
			protected Void doInBackground() throws Exception {
				// The sources stay open until the joined document is saved.
				List<PDDocument> origens = new ArrayList<>();
				try (PDDocument destino = new PDDocument()) {
					PDFMergerUtility juntador = new PDFMergerUtility();
					for (String arquivo : arquivos) {
						origens.add(Loader.loadPDF(new File(arquivo)));
						juntador.appendDocument(destino, origens.get(origens.size() - 1));
						publish(origens.size());
					}
					// Saving happens inside the try, before the finally closes the sources whose
					// content the merged document still uses.
					destino.save(saida);
				} finally {
					for (PDDocument origem : origens) {
						origem.close();
					}
				}
				// Signing works on the saved file, after every source is closed.
				if (Juntar.assinarDigitalmente) {
					AssinadorDigital.assinar(saida);
				}
				return null;
			}

			@Override
			protected void process(List<Integer> feitos) {
				// Published values can arrive in batches, and only the latest count matters.
				barra.setValue(feitos.get(feitos.size() - 1));
			}

			@Override
			protected void done() {
				dispose();
				try {
					get();
					Otimizar.optionPane.showMessageDialog(null, "Documentos juntados em " + saida, "Atenção!", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					// get wraps the worker's exception, so the message comes from its cause.
					Otimizar.optionPane.showMessageDialog(null, "Erro ao juntar os documentos: " + e.getCause().getMessage(), "Atenção!", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}.execute();
		setVisible(true);
	}
}
