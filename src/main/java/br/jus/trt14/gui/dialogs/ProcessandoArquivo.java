/*
 * Shows a modal, indeterminate progress dialog while a SwingWorker scans every page of the input
 * for drawn images and computes the highest resolution among them. When the scan ends, the dialog
 * closes and either passes that resolution to Otimizar.setNiveisCompactacao or tells the user
 * there were no images or the analysis failed.
 */
package br.jus.trt14.gui.dialogs;

import br.jus.trt14.gui.Otimizar;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;

/**
 * Pre-analysis: measures the highest resolution of the file's images and hands it to
 * Otimizar.setNiveisCompactacao.
 */
public class ProcessandoArquivo extends JDialog {

	/**
	 * The worker is started before setVisible because showing a modal dialog blocks this call
	 * until done disposes it.
	 */
	public void iniciarDialog(final String entrada, final Otimizar otimizar) {
		setTitle("Análise Prévia");
		setModal(true);
		// The user cannot close the dialog, so it stays up until the analysis ends.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JProgressBar barra = new JProgressBar();
		barra.setIndeterminate(true);
		add(new JLabel("Processando arquivo…"), BorderLayout.NORTH);
		add(barra, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(otimizar);
		new SwingWorker<Integer, Void>() {
			@Override
			protected Integer doInBackground() throws Exception {
				return resolucao(entrada);
			}

			@Override
			protected void done() {
				dispose();
				try {
					// get rethrows a failure from the background scan wrapped in an exception,
					// which the catch below turns into a message.
					int resolucao = get();
					// 0 means no image was drawn with a usable size.
					if (resolucao > 0) {
						otimizar.setNiveisCompactacao(resolucao);
					} else {
						Otimizar.optionPane.showMessageDialog(null, "Este arquivo não possui imagens. Os níveis de compactação não foram alterados.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Otimizar.optionPane.showMessageDialog(null, "Não foi possível analisar o arquivo.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}.execute();
		setVisible(true);
	}

	/**
	 * An image's resolution is its width in pixels over the width it is drawn at, in inches; the
	 * file's is the highest found, or 0 when it has no image.
	 */
	private static int resolucao(String entrada) throws IOException {
		// A one-element array lets the anonymous engine raise the maximum from inside drawImage.
		final int[] maior = { 0 };
		try (PDDocument documento = Loader.loadPDF(new File(entrada))) {
			for (PDPage pagina : documento.getPages()) {
				new PDFGraphicsStreamEngine(pagina) {
					@Override
					public void drawImage(PDImage imagem) {
						// Images are drawn into a unit square, so the matrix's X scale is the
						// drawn width in points, and 72 points make an inch. An image 1700 px wide
						// drawn at 612 pt (8.5 in) gives 200 dpi.
						float polegadas = Math.abs(getGraphicsState().getCurrentTransformationMatrix().getScalingFactorX()) / 72;
						// A zero drawn width is skipped so the division cannot blow up.
						if (polegadas > 0) {
							maior[0] = Math.max(maior[0], Math.round(imagem.getWidth() / polegadas));
						}
					}

					// Path and shading operators must be implemented but do not matter for images,
					// so they do nothing.
					@Override
					public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
					}

					@Override
					public void clip(int windingRule) {
					}

					@Override
					public void moveTo(float x, float y) {
					}

					@Override
					public void lineTo(float x, float y) {
					}

					@Override
					public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
					}

					@Override
					public Point2D getCurrentPoint() {
						// No path is tracked, so the current point is always the origin.
						return new Point2D.Float();
					}

					@Override
					public void closePath() {
					}

					@Override
					public void endPath() {
					}

					@Override
					public void strokePath() {
					}

					@Override
					public void fillPath(int windingRule) {
					}

					@Override
					public void fillAndStrokePath(int windingRule) {
					}

					@Override
					public void shadingFill(COSName shadingName) {
					}
				}.processPage(pagina);
			}
		}
		return maior[0];
	}
}
