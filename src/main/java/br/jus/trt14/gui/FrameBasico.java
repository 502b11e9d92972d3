package br.jus.trt14.gui;

import br.jus.trt14.converter.doc.ConverterFileToPDF;
import br.jus.trt14.events.DragableTextField;
import br.jus.trt14.tools.Utils;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Base of the windows: placement, the accepted document types and the list of documents.
 */
public abstract class FrameBasico extends JFrame {

	/**
	 * Text documents and images that ConverterFileToPDF turns into PDF.
	 */
	protected static final String[] allowedTypesOffice = { "doc", "docx", "odt", "rtf", "txt" };
	protected static final String[] allowedTypesOthersThanOffice = { "jpg", "jpeg", "png", "bmp", "gif", "tif", "tiff" };

	protected void position() {
		setLocationRelativeTo(null);
	}

	/**
	 * The file-name pattern of PDF and the given types, such as "*.pdf;*.doc".
	 */
	protected String getAllowedFiles(String[]... tipos) {
		String padrao = "*.pdf";
		for (String[] grupo : tipos) {
			for (String tipo : grupo) {
				padrao += ";*." + tipo;
			}
		}
		return padrao;
	}

	/**
	 * Lets the user choose documents and lists them in the table.
	 */
	protected void addFile(JTable tabela, JLabel status) {
		List<String> tipos = new ArrayList<>(Arrays.asList("pdf"));
		tipos.addAll(Arrays.asList(allowedTypesOffice));
		tipos.addAll(Arrays.asList(allowedTypesOthersThanOffice));
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter("Documentos", tipos.toArray(new String[0])));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			adicionarArquivos(tabela, status, fc.getSelectedFiles());
		}
	}

	/**
	 * Each PDF becomes a row [path, page count]; any other document is converted to PDF first. A
	 * file with no pages is left out.
	 */
	protected void adicionarArquivos(JTable tabela, JLabel status, File[] arquivos) {
		status.setVisible(true);
		getContentPane().validate();
		status.paintImmediately(status.getVisibleRect());
		DefaultTableModel modelo = (DefaultTableModel) tabela.getModel();
		for (File arquivo : arquivos) {
			String caminho = arquivo.getAbsolutePath();
			if (!caminho.toLowerCase().endsWith(".pdf")) {
				caminho = ConverterFileToPDF.convertFile(caminho);
			}
			int paginas = Utils.getPageCount(caminho);
			if (paginas > 0) {
				modelo.addRow(new Object[] { caminho, String.valueOf(paginas) });
			}
		}
		status.setVisible(false);
	}

	/**
	 * Files dropped on the table or its scroll pane are added as addFile adds them, and a double
	 * click opens the row's file.
	 */
	protected void setBasicEvents(JScrollPane scroll, final JTable tabela, final JLabel status) {
		status.setVisible(false);
		final JTextField arquivoSolto = new JTextField();
		DragableTextField alvo = new DragableTextField(arquivoSolto, true, new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				adicionarArquivos(tabela, status, new File[] { new File(arquivoSolto.getText()) });
				return null;
			}
		});
		// As in Otimizar, the scroll pane keeps the target and drops on the table reach it.
		tabela.setDropTarget(alvo);
		scroll.setDropTarget(alvo);
		tabela.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2 && tabela.getSelectedRow() >= 0) {
					try {
						Desktop.getDesktop().open(new File((String) tabela.getValueAt(tabela.getSelectedRow(), 0)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	protected void controlarBotaoExcluir(JTable tabela, JButton excluir) {
		excluir.setEnabled(tabela.getSelectedRow() >= 0);
	}

	protected void controlaBotaoOrdem(JButton descer, JButton subir, JTable tabela) {
		int linha = tabela.getSelectedRow();
		subir.setEnabled(linha > 0);
		descer.setEnabled(linha >= 0 && linha < tabela.getRowCount() - 1);
	}

	protected void excluirDocumentoPDF(JTable tabela) {
		int linha = tabela.getSelectedRow();
		if (linha >= 0) {
			((DefaultTableModel) tabela.getModel()).removeRow(linha);
		}
	}

	protected void up(JTable tabela, JButton descer, JButton subir) {
		mover(tabela, -1, descer, subir);
	}

	protected void down(JTable tabela, JButton descer, JButton subir) {
		mover(tabela, 1, descer, subir);
	}

	/**
	 * Moves the selected row by deslocamento, keeping it selected.
	 */
	private void mover(JTable tabela, int deslocamento, JButton descer, JButton subir) {
		int linha = tabela.getSelectedRow();
		int destino = linha + deslocamento;
		if (linha >= 0 && destino >= 0 && destino < tabela.getRowCount()) {
			((DefaultTableModel) tabela.getModel()).moveRow(linha, linha, destino);
			tabela.setRowSelectionInterval(destino, destino);
		}
		controlaBotaoOrdem(descer, subir, tabela);
	}
}
