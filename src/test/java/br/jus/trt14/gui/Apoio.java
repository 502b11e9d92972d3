/*
 * Gives the window tests a private home folder for the preferences file and captures the program's
 * messages in place of real dialogs. It also builds scanned PDFs and signing keystores on demand,
 * and acts on Swing windows the way a user does. preparar resets the program's static state before
 * each test and fechar disposes every window after it. The helpers that touch components run on
 * the event thread through naTela, while the waits poll from the test thread. A test therefore
 * calls escolher before clicar, and reads messages with esperarMensagem after an action.
 */
package br.jus.trt14.gui;

import static org.junit.Assert.assertEquals;

import br.jus.trt14.converter.NiveisCompactacao;
import br.jus.trt14.model.OptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;

/**
 * What the window tests share: a home folder with the preferences, the messages the program
 * shows, scanned PDFs made on the spot, and ways to click, choose and drop as a user does.
 */
public abstract class Apoio {

	protected static final List<String> mensagens = new CopyOnWriteArrayList<>();
	/**
	 * Read each time the program asks for confirmation, so a test can set it before an action to
	 * choose the answer.
	 */
	protected static int resposta;
	protected File pasta;

	@Before
	public void preparar() throws Exception {
		// Pointing user.home at a fresh folder makes Preferences read only the
		// otimizador.properties file that preferencias writes there, and none at all until it
		// does.
		pasta = Files.createTempDirectory("otimizador").toFile();
		System.setProperty("user.home", pasta.getPath());
		mensagens.clear();
		resposta = JOptionPane.NO_OPTION;
		Otimizar.optionPane = new OptionPane() {
			@Override
			public void showMessageDialog(Component pai, Object mensagem, String titulo, int tipo) {
				mensagens.add(String.valueOf(mensagem));
			}

			@Override
			public int showConfirmDialog(Component pai, Object mensagem, String titulo, int opcoes) {
				return resposta;
			}
		};
		// These fields are static and outlive a test, so each test starts from the same
		// compression levels, suffix and signing flags.
		NiveisCompactacao.EXTREMA = "180";
		NiveisCompactacao.BOA = "240";
		NiveisCompactacao.RAZOAVEL = "270";
		NiveisCompactacao.MINIMA = "300";
		Otimizar.sufixo = "";
		Otimizar.assinarDigitalmente = false;
		Juntar.assinarDigitalmente = false;
	}

	@After
	public void fechar() throws Exception {
		// Disposing on the event thread means windows left open by one test, including frames
		// opened through main, cannot answer the next one.
		naTela(() -> {
			for (Window janela : Window.getWindows()) {
				janela.dispose();
			}
			return null;
		});
	}

	protected void preferencias(String texto) throws Exception {
		Files.write(new File(pasta, "otimizador.properties").toPath(), texto.getBytes("UTF-8"));
	}

	@SuppressWarnings("unchecked")
	protected static <T> T campo(Object objeto, String nome) throws Exception {
		// getDeclaredField searches only the object's own class, so the name must be a field
		// declared there; otherwise NoSuchFieldException fails the test.
		Field f = objeto.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return (T) f.get(objeto);
	}

	protected static <T> T naTela(Callable<T> acao) throws Exception {
		FutureTask<T> tarefa = new FutureTask<>(acao);
		// invokeAndWait returns after the task has run, and get then rethrows any exception or
		// assertion failure from it inside an ExecutionException, so failures on the event thread
		// still fail the test.
		EventQueue.invokeAndWait(tarefa);
		return tarefa.get();
	}

	/** Clicks without waiting, as a modal dialog may open. */
	protected static void clicar(Object janela, String botao) throws Exception {
		JButton b = campo(janela, botao);
		// A modal dialog opened by the click would block the caller until it closes, so the click
		// is queued and this method returns at once.
		EventQueue.invokeLater(b::doClick);
	}

	protected static String esperarMensagem() throws Exception {
		// Polls up to 3000 times at 100 ms, about 5 minutes, which leaves room for conversions
		// that use outside tools.
		for (int i = 0; i < 3000 && mensagens.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// An empty task on the event thread lets the events already queued finish first, so the
		// window has settled when the message is returned; if nothing arrived, remove(0) throws.
		naTela(() -> null);
		return mensagens.remove(0);
	}

	protected static void esperarCampo(Object janela, String nome, String valor) throws Exception {
		JTextField campo = campo(janela, nome);
		// Polls up to 100 times at 100 ms, about 10 seconds, reading the text on the event thread
		// each time.
		for (int i = 0; i < 100 && !valor.equals(naTela(campo::getText)); i++) {
			Thread.sleep(100);
		}
		assertEquals(valor, naTela(campo::getText));
	}

	/** Answers the next file chooser with these files. */
	protected static void escolher(File... arquivos) {
		// The chooser is modal and opens only after the click, so a separate thread looks for it
		// every 100 ms for up to 30 seconds. It answers only a showing dialog whose first content
		// component is a JFileChooser.
		new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						EventQueue.invokeLater(() -> {
							fc.setSelectedFiles(arquivos);
							fc.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	protected static void soltar(Component alvo, File... arquivos) throws Exception {
		DropTarget destino = alvo.getDropTarget();
		// Offers only the file-list flavor but claims support for every flavor, and returns the
		// given files whatever flavor is asked for.
		Transferable dados = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor sabor) {
				return true;
			}

			@Override
			public Object getTransferData(DataFlavor sabor) {
				return Arrays.asList(arquivos);
			}
		};
		naTela(() -> {
			// A real drop needs a drag session, so the event replaces the transferable and turns
			// acceptDrop and dropComplete into no-ops. This lets the target's handler run directly
			// on the event thread.
			destino.drop(new DropTargetDropEvent(destino.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				@Override
				public Transferable getTransferable() {
					return dados;
				}

				@Override
				public void acceptDrop(int acao) {
				}

				@Override
				public void dropComplete(boolean sucesso) {
				}
			});
			return null;
		});
	}

	/**
	 * A scan: pages of polegadas x polegadas, each one colour image at dpi, with texto written on
	 * white or, without texto, a noisy picture that differs from page to page.
	 */
	protected File escaneado(String nome, int paginas, int dpi, float polegadas, String texto) throws Exception {
		File arquivo = new File(pasta, nome);
		// Seeding with the page count makes the noise the same on every run for a given count.
		Random aleatorio = new Random(paginas);
		try (PDDocument documento = new PDDocument()) {
			for (int p = 0; p < paginas; p++) {
				// Image side is polegadas × dpi pixels while the page side is polegadas × 72
				// points, so the image fills the page at exactly dpi; for example 2 inches at 300
				// dpi gives 600 × 600 pixels on a 144-point page.
				BufferedImage imagem = new BufferedImage((int) (polegadas * dpi), (int) (polegadas * dpi), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = imagem.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, imagem.getWidth(), imagem.getHeight());
				// The texto == null test sits in the loop condition, so the noise is painted only
				// without text; the green channel shifts by 40 per page, which makes each page
				// different.
				for (int y = 0; texto == null && y < imagem.getHeight(); y++) {
					for (int x = 0; x < imagem.getWidth(); x++) {
						imagem.setRGB(x, y, new Color((x / 8 + aleatorio.nextInt(20)) % 256, (y / 8 + p * 40) % 256, (x + y) / 16 % 256).getRGB());
					}
				}
				g.setColor(Color.BLACK);
				g.setFont(new Font(Font.SERIF, Font.PLAIN, dpi / 4));
				g.drawString(texto == null ? "" : texto, dpi / 4, dpi / 2);
				PDPage pagina = new PDPage(new PDRectangle(polegadas * 72, polegadas * 72));
				documento.addPage(pagina);
				try (PDPageContentStream conteudo = new PDPageContentStream(documento, pagina)) {
					conteudo.drawImage(JPEGFactory.createFromImage(documento, imagem, 0.9f), 0, 0, polegadas * 72, polegadas * 72);
				}
			}
			documento.save(arquivo);
		}
		return arquivo;
	}

	/** A keystore made as the README says, named in the preferences with senha. */
	protected void certificado(String senha) throws Exception {
		File repositorio = new File(pasta, "assinador.p12");
		// The keystore password is always segredo, so only senha equal to segredo lets the program
		// open it.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-storetype", "PKCS12", "-keystore", repositorio.getPath(), "-storepass", "segredo", "-alias", "assinador", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=Assinador Teste").inheritIO().start().waitFor();
		preferencias("certificado=" + repositorio.getPath() + "\nsenhaCertificado=" + senha);
	}

	/** Whether the PDF's signature verifies against the bytes it covers. */
	protected static boolean assinaturaValida(File arquivo) throws Exception {
		byte[] bytes = Files.readAllBytes(arquivo.toPath());
		try (PDDocument documento = Loader.loadPDF(bytes)) {
			PDSignature assinatura = documento.getLastSignatureDictionary();
			// The signature's byte range gives the signed content and its contents give the CMS
			// structure, so verification covers exactly the bytes the signature claims.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(assinatura.getSignedContent(bytes)), new ByteArrayInputStream(assinatura.getContents(bytes)));
			// Checks only the first signer of the last signature, using the certificate embedded
			// in the CMS whose identifier matches that signer.
			SignerInformation assinante = cms.getSignerInfos().getSigners().iterator().next();
			X509CertificateHolder certificado = (X509CertificateHolder) cms.getCertificates().getMatches(assinante.getSID()).iterator().next();
			return assinante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificado));
		}
	}
}
