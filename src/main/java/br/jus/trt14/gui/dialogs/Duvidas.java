/*
 * Help window that shows one fixed HTML text, explaining the Otimizar options, in a read-only
 * editor pane; closing it disposes it.
 */
package br.jus.trt14.gui.dialogs;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Help window: what each option of the Otimizar window does.
 */
public class Duvidas extends JFrame {

	public Duvidas() {
		setTitle("Dúvidas");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The sizes and options described here match what Converter does with each purpose (3 MB,
		// 5 MB, a chosen size, no split), so a change to one calls for a change to the other.
		JEditorPane texto = new JEditorPane("text/html", "<html><h3>Como otimizar um PDF</h3>"
				+ "<p><b>Entrada:</b> escolha com \"Abrir\", ou arraste e solte, o PDF a otimizar. Documentos de texto e imagens são convertidos em PDF antes.</p>"
				+ "<p><b>Análise prévia:</b> mede a resolução das imagens do arquivo e ajusta os níveis de compactação a ela.</p>"
				+ "<p><b>Saída:</b> o local onde o(s) arquivo(s) otimizado(s) serão salvos.</p>"
				+ "<p><b>Nível de Compactação:</b> Extrema dá o menor arquivo e a pior qualidade; Mínima, o maior arquivo e a melhor qualidade. "
				+ "Em Personalizada você escolhe a resolução (dpi). Verifique sempre a legibilidade do arquivo gerado.</p>"
				+ "<p><b>Finalidade da Conversão:</b> PJE divide o resultado em arquivos de até 3 MB, Proad em arquivos de até 5 MB, "
				+ "Outros no tamanho que você informar, e Não Dividir gera um único arquivo.</p>"
				+ "<p><b>Converter da página … a …:</b> converte só esse intervalo de páginas.</p>"
				+ "<p><b>Tornar o PDF Pesquisável:</b> faz o reconhecimento de texto (OCR) de documentos escaneados antes de converter.</p>"
				+ "<p><b>Assinar digitalmente:</b> assina os documentos gerados com o certificado definido nas preferências.</p></html>");
		texto.setEditable(false);
		// Putting the caret at 0 makes the pane open scrolled to the top rather than to the end of
		// the text.
		texto.setCaretPosition(0);
		add(new JScrollPane(texto));
		setSize(520, 440);
		setLocationRelativeTo(null);
	}
}
