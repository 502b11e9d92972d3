/*
 * Tests the Otimizar window from end to end. Each test opens it through abrir or main, then sets
 * options on the event thread through private fields. It clicks buttons without waiting and reads
 * the message that ends each run, in the order the program shows them. The resulting PDFs are
 * checked with PDFBox for page count, image size, colour, splitting, text and signature. Apoio's
 * per-test setup supplies the home folder and captures the messages.
 */
package br.jus.trt14.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.jus.trt14.converter.NiveisCompactacao;
import br.jus.trt14.gui.dialogs.Duvidas;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class OtimizarTest extends Apoio {

	/**
	 * The window is built and shown on the event thread; setFile runs only when a PDF is given, so
	 * abrir(null) gives an empty form.
	 */
	private Otimizar abrir(File pdf) throws Exception {
		return naTela(() -> {
			Otimizar o = new Otimizar();
			o.setVisible(true);
			if (pdf != null) {
				o.setFile(pdf);
			}
			return o;
		});
	}

	private static String texto(Otimizar o, String nome) throws Exception {
		Object c = campo(o, nome);
		// Reads either a text field or a combo box's selected item; a field of any other type
		// fails with ClassCastException.
		return naTela(() -> c instanceof JTextField ? ((JTextField) c).getText() : String.valueOf(((JComboBox<?>) c).getSelectedItem()));
	}

	/** Chooses the options, clicks Converter and gives the message that ends the run. */
	private static String converter(Otimizar o, String compactacao, String finalidade, String tamanho) throws Exception {
		// The options are set and the event thread has finished with them before the click is
		// queued, so the conversion sees these values.
		naTela(() -> {
			((JComboBox<?>) campo(o, "jCBCompactacao")).setSelectedItem(compactacao);
			((JComboBox<?>) campo(o, "jCBFinalidade")).setSelectedItem(finalidade);
			((JTextField) campo(o, "jTFTamanhoArquivo")).setText(tamanho);
			return null;
		});
		clicar(o, "jBConverter");
		return esperarMensagem();
	}

	@Test
	public void inicioAplicaPreferencias() throws Exception {
		// The file is written before main runs, because the window reads the preferences as it
		// opens.
		preferencias("tamanhoArquivo=2\ndocumentoPesquisavel=true");
		Otimizar.main(new String[0]);
		// main does not hand back its window, so the test takes the first showing Otimizar frame.
		Otimizar o = naTela(() -> (Otimizar) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f instanceof Otimizar).findFirst().get());
		assertEquals("JT - Otimizar PDF", o.getTitle());
		assertEquals("Outros", texto(o, "jCBFinalidade"));
		assertEquals("2", texto(o, "jTFTamanhoArquivo"));
		assertTrue(((JCheckBox) campo(o, "jCBdoOCR")).isSelected());

		// Rewriting the file and opening a second window shows that the preferences are read again
		// at each opening.
		preferencias("tamanhoArquivo=2\npdf1b=true");
		o = abrir(null);
		assertEquals("Personalizada", texto(o, "jCBCompactacao"));
		assertEquals("Não Dividir", texto(o, "jCBFinalidade"));
		assertTrue(((JCheckBox) campo(o, "jCBdoOCR")).isSelected());
	}

	@Test
	public void abrirPdfPreencheCampos() throws Exception {
		// A 1-inch scan at 50 dpi is only 50 × 50 pixels per page, enough to fill the fields
		// quickly.
		File pdf = escaneado("doc.pdf", 3, 50, 1, null);
		Otimizar o = abrir(pdf);
		assertEquals(pdf.getPath(), texto(o, "jTFEntradaPath"));
		// The output path is the input's folder and base name plus -otimizado: doc.pdf becomes
		// doc-otimizado.pdf.
		assertEquals(new File(pasta, "doc-otimizado.pdf").getPath(), texto(o, "jTFSaidaPath"));
		assertEquals("3", texto(o, "jTFUltimaPagina"));
		assertTrue(((JTextField) campo(o, "jTFPrimeiraPagina")).isEditable());
	}

	@Test
	public void analisePreviaMedeResolucao() throws Exception {
		// The confirmation that opening triggers is answered yes, so the analysis runs and reports
		// the scan's resolution.
		resposta = JOptionPane.YES_OPTION;
		Otimizar o = abrir(escaneado("scan.pdf", 1, 300, 1, null));
		assertEquals("Este arquivo encontra-se com a resolução de:  300 dpi", esperarMensagem());
		assertEquals(Arrays.asList("180", "240", "270", "300"), Arrays.asList(NiveisCompactacao.EXTREMA, NiveisCompactacao.BOA, NiveisCompactacao.RAZOAVEL, NiveisCompactacao.MINIMA));
		JSlider nivel = campo(o, "jSNivelCompactacao");
		assertEquals(150, nivel.getMinimum());
		assertEquals(300, nivel.getMaximum());

		// A single blank page holds no images, so the analysis reports that instead of a
		// resolution and leaves MINIMA at 300.
		File semImagem = new File(pasta, "texto.pdf");
		try (PDDocument documento = new PDDocument()) {
			documento.addPage(new PDPage());
			documento.save(semImagem);
		}
		naTela(() -> {
			o.setFile(semImagem);
			return null;
		});
		assertTrue(esperarMensagem().contains("não possui imagens"));
		assertEquals("300", NiveisCompactacao.MINIMA);
	}

	@Test
	public void soltarArquivoCarregaPdf() throws Exception {
		File pdf = escaneado("solto.pdf", 2, 50, 1, null);
		Otimizar o = abrir(null);
		soltar((JPanel) campo(o, "jPEntrada"), pdf);
		assertEquals(pdf.getPath(), texto(o, "jTFEntradaPath"));
		assertEquals("2", texto(o, "jTFUltimaPagina"));
	}

	@Test
	public void escolherSaida() throws Exception {
		Otimizar o = abrir(null);
		escolher(new File(pasta, "saida"));
		clicar(o, "jBLocalArmazenamentoArquivoSaida");
		esperarCampo(o, "jTFSaidaPath", new File(pasta, "saida.pdf").getPath());
	}

	@Test
	public void converterComprimeEmCinza() throws Exception {
		// Traced size: a 2-inch page at 300 dpi is 600 pixels wide; Boa uses BOA, set to 240 by
		// Apoio, so 2 × 240 gives the 480 asserted below.
		Otimizar o = abrir(escaneado("scan.pdf", 2, 300, 2, null));
		assertTrue(converter(o, "Boa", "PJE", "").contains("scan-otimizado.pdf"));
		try (PDDocument saida = Loader.loadPDF(new File(pasta, "scan-otimizado.pdf"))) {
			assertEquals(2, saida.getNumberOfPages());
			PDPage pagina = saida.getPage(0);
			COSName nome = pagina.getResources().getXObjectNames().iterator().next();
			PDImageXObject imagem = (PDImageXObject) pagina.getResources().getXObject(nome);
			assertEquals(480, imagem.getWidth());
			// A single colour component means the page image came out in grey.
			assertEquals(1, imagem.getColorSpace().getNumberOfComponents());
		}
		// Closing the window ends the worker thread, so the program can exit.
		ExecutorService executor = campo(o, "executor");
		naTela(() -> {
			o.dispose();
			return null;
		});
		// awaitTermination returns true only if dispose shut the executor down and its tasks ended
		// within 10 seconds.
		assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void dividePorTamanhoEIntervalo() throws Exception {
		Otimizar o = abrir(escaneado("scan.pdf", 3, 300, 2, null));
		// The reported name includes _parte2.pdf, so the 0.3 MB limit forced at least two parts.
		assertTrue(converter(o, "Mínima", "Outros", "0.3").contains("_parte2.pdf"));
		int paginas = 0;
		// Parts are numbered from 1 and the loop stops at the first missing number; each part must
		// be at most 0.3 × 1024 × 1024, about 314573 bytes, and together they must hold all 3
		// pages.
		for (int i = 1; new File(pasta, "scan-otimizado_parte" + i + ".pdf").exists(); i++) {
			File parte = new File(pasta, "scan-otimizado_parte" + i + ".pdf");
			assertTrue(parte.length() <= 0.3 * 1024 * 1024);
			try (PDDocument documento = Loader.loadPDF(parte)) {
				paginas += documento.getNumberOfPages();
			}
		}
		assertEquals(3, paginas);

		// Starting at page 2 of 3 with no split leaves 2 pages in the single output.
		naTela(() -> {
			((JTextField) campo(o, "jTFPrimeiraPagina")).setText("2");
			return null;
		});
		converter(o, "Mínima", "Não Dividir", "");
		try (PDDocument documento = Loader.loadPDF(new File(pasta, "scan-otimizado.pdf"))) {
			assertEquals(2, documento.getNumberOfPages());
		}
	}

	@Test
	public void validacoesDoConverter() throws Exception {
		Otimizar o = abrir(null);
		// With no input chosen, the first check stops the run before any other.
		clicar(o, "jBConverter");
		assertEquals("Informe o arquivo de Entrada ", esperarMensagem());
		naTela(() -> {
			o.setFile(escaneado("scan.pdf", 2, 50, 1, null));
			return null;
		});
		assertEquals("Tamanho do arquivo inválido, informe um tamanho inteiro", converter(o, "Boa", "Outros", "abc"));
		naTela(() -> {
			((JTextField) campo(o, "jTFPrimeiraPagina")).setText("3");
			return null;
		});
		// First page 3 of a 2-page document queues three messages in this order: the general one,
		// then the bounds check, then the order check.
		assertTrue(converter(o, "Boa", "PJE", "").startsWith("Quantidade de páginas inválida"));
		assertEquals("A primeira página não pode ser menor que 1 ou maior que 2!", esperarMensagem());
		assertEquals("A primeira página não pode ser maior que a última!", esperarMensagem());
	}

	@Test
	public void cancelarRemoveSaida() throws Exception {
		// 6 inches at 300 dpi gives 1800 × 1800 pixels on each of 3 pages, so the run is still
		// going when Cancelar is clicked.
		Otimizar o = abrir(escaneado("grande.pdf", 3, 300, 6, null));
		clicar(o, "jBConverter");
		JButton cancelar = campo(o, "jBCancelar");
		// Polls up to 100 times at 50 ms, about 5 seconds, for the cancel button to appear.
		for (int i = 0; i < 100 && !naTela(cancelar::isVisible); i++) {
			Thread.sleep(50);
		}
		clicar(o, "jBCancelar");
		assertEquals("Conversão cancelada.", esperarMensagem());
		assertFalse(new File(pasta, "grande-otimizado.pdf").exists());
		assertFalse(new File(pasta, "grande-otimizado_parte1.pdf").exists());
	}

	@Test
	public void ocrTornaPesquisavel() throws Exception {
		// The words are drawn into the image at 300 dpi on a 4-inch page, so they can only appear
		// as text in the output through OCR.
		File scan = escaneado("ocr.pdf", 1, 300, 4, "Processo trabalhista");
		Otimizar o = abrir(scan);
		naTela(() -> {
			((JCheckBox) campo(o, "jCBdoOCR")).setSelected(true);
			return null;
		});
		assertTrue(converter(o, "Mínima", "Não Dividir", "").contains("ocr-otimizado.pdf"));
		try (PDDocument documento = Loader.loadPDF(new File(pasta, "ocr-otimizado.pdf"))) {
			assertTrue(new PDFTextStripper().getText(documento).contains("trabalhista"));
		}

		// Overwriting the input that the window still names makes the next OCR run fail and report
		// its error.
		Files.write(scan.toPath(), "não é PDF".getBytes("UTF-8"));
		clicar(o, "jBConverter");
		assertEquals("Cancelamento ou erro no processo do OCR!", esperarMensagem());
	}

	@Test
	public void assinaDocumentoConvertido() throws Exception {
		// Passing segredo matches the keystore password, so signing succeeds.
		certificado("segredo");
		Otimizar o = abrir(escaneado("scan.pdf", 1, 100, 1, null));
		naTela(() -> {
			((JCheckBox) campo(o, "jCBAssinarDigitalmente")).doClick();
			return null;
		});
		converter(o, "Mínima", "PJE", "");
		assertTrue(assinaturaValida(new File(pasta, "scan-otimizado.pdf")));
	}

	@Test
	public void duvidasAbreAjuda() throws Exception {
		Otimizar o = abrir(null);
		JLabel duvidas = campo(o, "jLDuvidas");
		naTela(() -> {
			// Calling the label's mouse listeners directly runs its click handler without real
			// mouse input.
			for (MouseListener ouvinte : duvidas.getMouseListeners()) {
				ouvinte.mouseClicked(new MouseEvent(duvidas, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
			return null;
		});
		assertTrue(naTela(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Duvidas && f.isShowing())));
	}

	@Test
	public void inicioSilenciosoConverteESai() throws Exception {
		File scan = escaneado("scan.pdf", 2, 100, 1, null);
		File saida = new File(pasta, "saida.pdf");
		// A separate JVM with user.home set to the test folder and the same class path gets the
		// seven arguments. Success is the process exiting with 0 within 3 minutes and writing
		// saida_v2.pdf, the output name with _v2 before the extension.
		Process processo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + pasta, "-cp", System.getProperty("java.class.path"), Otimizar.class.getName(), scan.getPath(), saida.getPath(), "Boa", "Não Dividir", "true", "v2", "").inheritIO().start();
		assertTrue(processo.waitFor(3, TimeUnit.MINUTES));
		assertEquals(0, processo.exitValue());
		assertTrue(new File(pasta, "saida_v2.pdf").exists());
	}
}
