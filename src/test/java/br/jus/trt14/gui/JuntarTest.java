package br.jus.trt14.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

public class JuntarTest extends Apoio {

	/** A PDF of paginas pages, each largura points wide. */
	private File pdf(String nome, int paginas, int largura) throws Exception {
		File arquivo = new File(pasta, nome);
		try (PDDocument documento = new PDDocument()) {
			for (int i = 0; i < paginas; i++) {
				documento.addPage(new PDPage(new PDRectangle(largura, 500)));
			}
			documento.save(arquivo);
		}
		return arquivo;
	}

	private static Juntar aberta() throws Exception {
		return naTela(() -> (Juntar) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f instanceof Juntar).reduce((a, b) -> b).get());
	}

	private static String linhas(Juntar j) throws Exception {
		JTable tabela = campo(j, "jTblListaPDF");
		String texto = "";
		for (int i = 0; i < tabela.getRowCount(); i++) {
			texto += new File((String) tabela.getValueAt(i, 0)).getName() + ":" + tabela.getValueAt(i, 1) + " ";
		}
		return texto.trim();
	}

	private Juntar comArgumentos(String saida, File... arquivos) throws Exception {
		String[] argumentos = { new File(pasta, saida).getPath() };
		for (File arquivo : arquivos) {
			argumentos = Arrays.copyOf(argumentos, argumentos.length + 1);
			argumentos[argumentos.length - 1] = arquivo.getPath();
		}
		Juntar.main(argumentos);
		return aberta();
	}

	@Test
	public void inicioAbreJanela() throws Exception {
		Juntar.main(new String[0]);
		assertEquals("JT - Otimizador PDF", aberta().getTitle());
	}

	@Test
	public void inicioComArgumentosListaDocumentos() throws Exception {
		Juntar j = comArgumentos("junto.pdf", pdf("a.pdf", 1, 100), pdf("b.pdf", 2, 200));
		assertEquals("a.pdf:1 b.pdf:2", linhas(j));
		assertEquals(new File(pasta, "junto.pdf").getPath(), naTela(() -> ((JTextField) campo(j, "jTFSaidaPath")).getText()));
	}

	@Test
	public void incluirListaPaginas() throws Exception {
		Juntar j = comArgumentos("junto.pdf");
		escolher(pdf("a.pdf", 1, 100), pdf("b.pdf", 2, 200));
		clicar(j, "jBAbrirDocumentoPDFEntrada");
		for (int i = 0; i < 100 && linhas(j).isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("a.pdf:1 b.pdf:2", linhas(j));
	}

	@Test
	public void soltarNaListaIncluiDocumentos() throws Exception {
		Juntar j = comArgumentos("junto.pdf");
		soltar((JScrollPane) campo(j, "jScrollListaPDF"), pdf("a.pdf", 1, 100), pdf("b.pdf", 3, 200));
		assertEquals("a.pdf:1 b.pdf:3", linhas(j));
	}

	@Test
	public void documentoDeTextoConvertidoEmPdf() throws Exception {
		File texto = new File(pasta, "carta.txt");
		java.nio.file.Files.write(texto.toPath(), "Prezado senhor".getBytes("UTF-8"));
		new ProcessBuilder("soffice", "--headless", "--convert-to", "docx", "--outdir", pasta.getPath(), texto.getPath()).inheritIO().start().waitFor();
		File quebrado = new File(pasta, "quebrado.docx");
		java.nio.file.Files.write(quebrado.toPath(), "PK\u0003\u0004nada".getBytes("UTF-8"));
		Juntar j = comArgumentos("junto.pdf");
		naTela(() -> {
			j.adicionarArquivos(campo(j, "jTblListaPDF"), campo(j, "jLStatus"), new File[] { new File(pasta, "carta.docx"), quebrado });
			return null;
		});
		assertEquals("carta.pdf:1", linhas(j));
		assertTrue(esperarMensagem().contains("quebrado.docx"));
	}

	@Test
	public void botoesDeOrdemEExclusao() throws Exception {
		Juntar j = comArgumentos("junto.pdf", pdf("a.pdf", 1, 100), pdf("b.pdf", 1, 100), pdf("c.pdf", 1, 100));
		JTable tabela = campo(j, "jTblListaPDF");
		JButton excluir = campo(j, "jBExcluirItemLista"), subir = campo(j, "jBSubirOrdemItemLista"), descer = campo(j, "jBDescerOrdemItemLista");
		naTela(() -> {
			tabela.setRowSelectionInterval(0, 0);
			tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			assertEquals(Arrays.asList(true, false, true), Arrays.asList(excluir.isEnabled(), subir.isEnabled(), descer.isEnabled()));
			descer.doClick();
			descer.doClick();
			assertEquals("b.pdf:1 c.pdf:1 a.pdf:1", linhas(j));
			assertEquals(Arrays.asList(2, true, false), Arrays.asList(tabela.getSelectedRow(), subir.isEnabled(), descer.isEnabled()));
			subir.doClick();
			assertEquals("b.pdf:1 a.pdf:1 c.pdf:1", linhas(j));
			excluir.doClick();
			assertEquals("b.pdf:1 c.pdf:1", linhas(j));
			assertEquals(Arrays.asList(false, false, false), Arrays.asList(excluir.isEnabled(), subir.isEnabled(), descer.isEnabled()));
			return null;
		});
	}

	@Test
	public void escolherSaida() throws Exception {
		Juntar j = comArgumentos("junto.pdf");
		escolher(new File(pasta, "novo"));
		clicar(j, "jBLocalArmazenamentoArquivoSaida");
		esperarCampo(j, "jTFSaidaPath", new File(pasta, "novo.pdf").getPath());
	}

	@Test
	public void juntarSegueOrdemDaLista() throws Exception {
		Juntar j = comArgumentos("junto.pdf", pdf("c.pdf", 3, 300), pdf("a.pdf", 1, 100), pdf("b.pdf", 2, 200));
		clicar(j, "jBJuntar");
		assertTrue(esperarMensagem().contains("junto.pdf"));
		try (PDDocument junto = Loader.loadPDF(new File(pasta, "junto.pdf"))) {
			String larguras = "";
			for (PDPage pagina : junto.getPages()) {
				larguras += (int) pagina.getMediaBox().getWidth() + " ";
			}
			assertEquals("300 300 300 100 200 200", larguras.trim());
		}
	}

	private void juntarAssinado(String senha) throws Exception {
		certificado(senha);
		Juntar j = comArgumentos("junto.pdf", pdf("a.pdf", 1, 100), pdf("b.pdf", 1, 100));
		naTela(() -> {
			((JCheckBox) campo(j, "jCAssinarDigitalmente")).doClick();
			return null;
		});
		clicar(j, "jBJuntar");
	}

	@Test
	public void assinaDocumentoJuntado() throws Exception {
		juntarAssinado("segredo");
		assertTrue(esperarMensagem().contains("junto.pdf"));
		assertTrue(assinaturaValida(new File(pasta, "junto.pdf")));
	}

	@Test
	public void senhaErradaDeixaSemAssinatura() throws Exception {
		juntarAssinado("errada");
		assertTrue(esperarMensagem().contains("não foi assinado: senha do certificado incorreta"));
		try (PDDocument junto = Loader.loadPDF(new File(pasta, "junto.pdf"))) {
			assertTrue(junto.getSignatureDictionaries().isEmpty());
		}
	}
}
