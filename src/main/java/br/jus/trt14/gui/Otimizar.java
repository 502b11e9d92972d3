/*
 * Runs a Swing window where the user picks a document, an output path, a compression level, a
 * split purpose and a page range, then queues one PDF conversion job. A file arrives through the
 * open dialog or a drop and goes to setFile, which fills both paths, counts pages and may start a
 * prior analysis. The Converter button checks the inputs, may run OCR, and hands a Converter
 * wrapped in a ThreadConverter to a one-thread executor. Static fields (sufixo,
 * assinarDigitalmente, optionPane, the NiveisCompactacao presets and Converter.cancelar) hold
 * state that outlives any one window. With seven command-line arguments, main fills the fields and
 * starts the conversion itself, and the process exits once the hidden window's progress bar is
 * full.
 */
package br.jus.trt14.gui;

import br.jus.trt14.converter.Converter;
import br.jus.trt14.converter.NiveisCompactacao;
import br.jus.trt14.converter.doc.ConverterFileToPDF;
import br.jus.trt14.events.DragableTextField;
import br.jus.trt14.gui.dialogs.Duvidas;
import br.jus.trt14.gui.dialogs.ProcessandoArquivo;
import br.jus.trt14.gui.dialogs.TelaOCR;
import br.jus.trt14.job.ThreadConverter;
import br.jus.trt14.model.DefaultOptionPane;
import br.jus.trt14.model.OptionPane;
import br.jus.trt14.status.Interframes;
import br.jus.trt14.tools.Preferences;
import br.jus.trt14.tools.Utils;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Otimizar extends FrameBasico {

	/**
	 * A fixed pool of one thread, so queued conversions run one at a time in the order the button
	 * was pressed, off the event thread.
	 */
	private ExecutorService executor;
	/**
	 * Stays null until setFile or iniciarSilent sets it. While null, the page checks in
	 * jBConverterActionPerformed throw on unboxing, and the catch there marks the page range
	 * invalid.
	 */
	private Integer numberOfPages; // Guarda o número de páginas do arquivo de entrada.
	/**
	 * The raw tooltip with four %s slots, saved before the first format so setNiveisCompactacao
	 * can fill it again. Reading the tooltip back after formatting would give text with no slots
	 * left.
	 */
	public String textoTooltipNivelCompactacao;
	/**
	 * Static, so it is shared by every instance. It stays empty unless iniciarSilent gets a
	 * non-empty suffix, which it stores with a leading underscore.
	 */
	public static String sufixo = "";
	/**
	 * Mirrors the signing checkbox through its action listener. It starts false and is not
	 * restored from preferences.
	 */
	public static boolean assinarDigitalmente = false;

	public JFileChooser fc = new JFileChooser();
	/**
	 * Every confirmation and message box in this class goes through this shared static instance,
	 * so assigning another OptionPane changes how all of them are shown.
	 */
	public static OptionPane optionPane = new DefaultOptionPane();

	/**
	 * The order of steps matters. Widgets must exist before anything touches them. The tooltip
	 * template must be saved before it is formatted. Preferences are applied last, so their combo
	 * selections fire the listeners that are already attached and show the fields hidden just
	 * before.
	 */
	public Otimizar() {
		initComponents();

		position();
		// Created after the window exists so the close listener below can shut it down. The
		// executor keeps its single worker until then.
		executor = Executors.newFixedThreadPool(1);
		// Closing the window lets the worker finish what is queued and then end, so the program
		// exits.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				executor.shutdown();
			}
		});
		// The initial OCR state comes from the stored preference. setPreferencias, called at the
		// end, can still force it on.
		jCBdoOCR.setSelected(Preferences.isDocumentoPesquisavel());

		// These widgets appear only on demand: the slider and its label when "Personalizada" is
		// chosen, the size field and its label when "Outros" is chosen. The combo handlers toggle
		// them, and the cancel button is hidden at start.
		jSNivelCompactacao.setVisible(false);
		jLNivelCompactacao.setVisible(false);
		jLTamanhoArquivo.setVisible(false);
		jTFTamanhoArquivo.setVisible(false);
		jBCancelar.setVisible(false);

		// Formatted here with the current preset values. The same four arguments, in the same
		// order, fill the template again in setNiveisCompactacao.
		textoTooltipNivelCompactacao = jLAjudaCompactacao.getToolTipText();
		jLAjudaCompactacao.setToolTipText(String.format(textoTooltipNivelCompactacao, NiveisCompactacao.EXTREMA, NiveisCompactacao.BOA, NiveisCompactacao.RAZOAVEL, NiveisCompactacao.MINIMA));
		
		// The path is read from the field at the moment the drop callback runs.
		DragableTextField dragableTextField = new DragableTextField(jTFEntradaPath, false, new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				setFile(new File(jTFEntradaPath.getText()));
				return null;
			}
		});
		
		// The text field and its surrounding panel share one drop handler, so dropping on either
		// loads the file through setFile.
		jTFEntradaPath.setDropTarget(dragableTextField);
		jPEntrada.setDropTarget(dragableTextField);

		Interframes.MANTER_CORES = false;
		setPreferencias();
	}

	/**
	 * Creates every widget, sets its text, icon and model, and routes each listener to a private
	 * handler method. It then lays the panels out with GroupLayout and calls pack to size the
	 * frame. It runs first in the constructor, and all widget fields are null until it does.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		jEditorPane1 = new JEditorPane();
		jLSuperior = new JLabel();
		jPEntrada = new JPanel();
		jLEInforme = new JLabel();
		jTFEntradaPath = new JTextField();
		jBAbrirDocumentoPDFEntrada = new JButton();
		jPSaida = new JPanel();
		jTFSaidaPath = new JTextField();
		jLSaidaInforme = new JLabel();
		jBLocalArmazenamentoArquivoSaida = new JButton();
		jPOpcoes = new JPanel();
		jLOpcoesNivel = new JLabel();
		jCBCompactacao = new JComboBox();
		jLOpcoesFinalidade = new JLabel();
		jCBFinalidade = new JComboBox();
		jLAjudaCompactacao = new JLabel();
		jLAjudaConversao = new JLabel();
		jSNivelCompactacao = new JSlider();
		jLNivelCompactacao = new JLabel();
		jLTamanhoArquivo = new JLabel();
		jLOpcoesPaginas = new JLabel();
		jTFTamanhoArquivo = new JTextField();
		jTFUltimaPagina = new JTextField();
		jLOpcoesPaginasAte = new JLabel();
		jTFPrimeiraPagina = new JTextField();
		jCBdoOCR = new JCheckBox();
		jCBAssinarDigitalmente = new JCheckBox();
		jBConverter = new JButton();
		jPBProgresso = new JProgressBar();
		jLTempoEstimado = new JLabel();
		jTempoEstimado = new JLabel();
		jLTituloPDF = new JLabel();
		jLTituloOtimizador = new JLabel();
		jBCancelar = new JButton();
		jLStatus = new JLabel();
		jLDuvidas = new JLabel();

		jScrollPane1.setViewportView(jEditorPane1);

		// Dispose rather than exit, so closing fires windowClosed, where the constructor's
		// listener shuts down the executor.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("JT - Otimizar PDF");
		setResizable(false);

		// The images are loaded from the classpath under /images. A missing resource gives a null
		// URL, and building the ImageIcon then fails, which stops the window from being created.
		jLSuperior.setIcon(new ImageIcon(getClass().getResource("/images/trt14_logo_small.png"))); // NOI18N
		jLSuperior.setAlignmentX(CENTER_ALIGNMENT);

		jPEntrada.setBorder(BorderFactory.createTitledBorder("Entrada"));

		jLEInforme.setText("Informe o arquivo que você deseja converter.");

		// Read-only: the input path can be set only by the open dialog, a drop, setFile or
		// iniciarSilent.
		jTFEntradaPath.setEditable(false);
		jTFEntradaPath.setToolTipText("Você pode arrastar e soltar um PDF aqui");

		jBAbrirDocumentoPDFEntrada.setIcon(new ImageIcon(getClass().getResource("/images/gnome_folder_open_16.png"))); // NOI18N
		jBAbrirDocumentoPDFEntrada.setText("Abrir");
		jBAbrirDocumentoPDFEntrada.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jBAbrirDocumentoPDFEntradaActionPerformed(evt);
			}
		});

		GroupLayout jPEntradaLayout = new GroupLayout(jPEntrada);
		jPEntrada.setLayout(jPEntradaLayout);
		jPEntradaLayout.setHorizontalGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPEntradaLayout.createSequentialGroup().addContainerGap().addGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPEntradaLayout.createSequentialGroup().addComponent(jLEInforme, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(67, 67, 67)).addGroup(jPEntradaLayout.createSequentialGroup().addComponent(jTFEntradaPath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBAbrirDocumentoPDFEntrada).addContainerGap())) ));
		jPEntradaLayout.setVerticalGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPEntradaLayout.createSequentialGroup().addComponent(jLEInforme).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTFEntradaPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBAbrirDocumentoPDFEntrada)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPSaida.setBorder(BorderFactory.createTitledBorder("Saída"));

		jTFSaidaPath.setEditable(false);

		jLSaidaInforme.setText("Informe o local onde deseja salvar o(s) arquivo(s) convertido(s).");

		jBLocalArmazenamentoArquivoSaida.setIcon(new ImageIcon(getClass().getResource("/images/gnome_folder_open_16.png"))); // NOI18N
		jBLocalArmazenamentoArquivoSaida.setText("Abrir");
		jBLocalArmazenamentoArquivoSaida.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jBLocalArmazenamentoArquivoSaidaActionPerformed(evt);
			}
		});

		GroupLayout jPSaidaLayout = new GroupLayout(jPSaida);
		jPSaida.setLayout(jPSaidaLayout);
		jPSaidaLayout.setHorizontalGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPSaidaLayout.createSequentialGroup().addContainerGap().addGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLSaidaInforme, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jTFSaidaPath)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBLocalArmazenamentoArquivoSaida).addContainerGap() ));
		jPSaidaLayout.setVerticalGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPSaidaLayout.createSequentialGroup().addComponent(jLSaidaInforme).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTFSaidaPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBLocalArmazenamentoArquivoSaida)).addGap(0, 10, Short.MAX_VALUE)));

		jPOpcoes.setBorder(BorderFactory.createTitledBorder("Opções"));

		jLOpcoesNivel.setText("Nível de Compactação:");

		// The "Personalizada" label is compared as a string elsewhere, and the other labels go to
		// NiveisCompactacao.getEnumByString and iniciarSilent, so renaming an item breaks those
		// matches. Index 3 ("Mínima") is selected before the listener is attached, so no event
		// fires for it.
		jCBCompactacao.setModel(new DefaultComboBoxModel(new String[] { "Extrema", "Boa", "Razoável", "Mínima", "Personalizada" }));
		jCBCompactacao.setSelectedIndex(3);
		jCBCompactacao.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jCBCompactacaoActionPerformed(evt);
			}
		});

		jLOpcoesFinalidade.setText("Finalidade da Conversão:");

		// The selected index goes to Converter as the purpose, in this order: 0 PJE, 1 Proad, 2
		// Outros, 3 Não Dividir. Reordering the items changes what each conversion receives.
		jCBFinalidade.setModel(new DefaultComboBoxModel(new String[] { "PJE", "Proad", "Outros", "Não Dividir" }));
		jCBFinalidade.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jCBFinalidadeActionPerformed(evt);
			}
		});

		jLAjudaCompactacao.setIcon(new ImageIcon(getClass().getResource("/images/gnome_dialog_question_20.png"))); // NOI18N
		// The four %s slots are filled in the order EXTREMA, BOA, RAZOAVEL, MINIMA by both format
		// calls.
		jLAjudaCompactacao.setToolTipText("<html>\n<b>Defina o nível aplicado de compactação </b><br/>\n - Extrema: %sdpi - Maior compactação, pior qualidade. <br/>\n - Boa: %sdpi <br/>\n - Razoável: %sdpi <br/>\n - Mínima: %sdpi - Menor compactação, melhor qualidade. <br/>\nNão existe um padrão, varia de acordo com o conteúdo no arquivo. <br/>\nNão esqueça de verificar a legibilidade do arquivo gerado.\n</html>");
		jLAjudaCompactacao.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				jLAjudaCompactacaoMouseClicked(evt);
			}
		});

		jLAjudaConversao.setIcon(new ImageIcon(getClass().getResource("/images/gnome_dialog_question_20.png"))); // NOI18N
		jLAjudaConversao.setToolTipText("<html>\n<b>A finalidade da conversão irá definir o tamanho dos arquivos gerados</b><br/>\n - PJE: Procura dividir os arquivos convertidos em 3 MB <br/>\n - Proad: Procura dividir os arquivos em blocos de 5 MB <br/>\n - Outros: Escolha o tamanho dos blocos a serem divididos <br/>\n - Não Dividir: Não divide os arquivos convertidos <br/>\n</html>");

		// The maximum is set before the minimum. The default slider value of 50 is clamped up to
		// the new minimum of 75. That clamp happens before the change listener exists, so the
		// label below is set to " 75 dpi" by hand.
		jSNivelCompactacao.setMaximum(600);
		jSNivelCompactacao.setMinimum(75);
		jSNivelCompactacao.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				jSNivelCompactacaoStateChanged(evt);
			}
		});

		jLNivelCompactacao.setText(" 75 dpi");

		jLTamanhoArquivo.setText("MB(s)");

		jLOpcoesPaginas.setText("Converter da página:");

		jTFTamanhoArquivo.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				jTFTamanhoArquivoFocusLost(evt);
			}
		});

		// Both page fields start at "1" and read-only. setFile unlocks them once a file reports
		// more than zero pages, and iniciarSilent unlocks them directly.
		jTFUltimaPagina.setEditable(false);
		jTFUltimaPagina.setText("1");
		jTFUltimaPagina.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				jTFUltimaPaginaFocusLost(evt);
			}
		});

		jLOpcoesPaginasAte.setText("a");

		jTFPrimeiraPagina.setEditable(false);
		jTFPrimeiraPagina.setText("1");
		jTFPrimeiraPagina.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				jTFPrimeiraPaginaFocusLost(evt);
			}
		});

		jCBdoOCR.setText("Tornar o PDF Pesquisável (OCR para documentos Escaneados)");
		jCBdoOCR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jCBdoOCRActionPerformed(evt);
			}
		});

		jCBAssinarDigitalmente.setText("Assinar digitalmente os documentos convertidos");
		jCBAssinarDigitalmente.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jCBAssinarDigitalmenteActionPerformed(evt);
			}
		});

		GroupLayout jPOpcoesLayout = new GroupLayout(jPOpcoes);
		jPOpcoes.setLayout(jPOpcoesLayout);
		jPOpcoesLayout.setHorizontalGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPOpcoesLayout.createSequentialGroup().addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPOpcoesLayout.createSequentialGroup().addGap(10, 10, 10).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLOpcoesFinalidade).addComponent(jLOpcoesNivel)).addGap(10, 10, 10).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPOpcoesLayout.createSequentialGroup().addComponent(jCBCompactacao, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLAjudaCompactacao).addGap(18, 18, 18).addComponent(jSNivelCompactacao, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLNivelCompactacao)).addGroup(jPOpcoesLayout.createSequentialGroup().addComponent(jCBFinalidade, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10).addComponent(jLAjudaConversao).addGap(18, 18, 18).addComponent(jTFTamanhoArquivo, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10).addComponent(jLTamanhoArquivo))) ).addGroup(jPOpcoesLayout.createSequentialGroup().addContainerGap().addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPOpcoesLayout.createSequentialGroup().addGap(132, 132, 132).addComponent(jTFPrimeiraPagina, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLOpcoesPaginasAte, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10).addComponent(jTFUltimaPagina, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)).addComponent(jLOpcoesPaginas, GroupLayout.Alignment.LEADING)).addComponent(jCBAssinarDigitalmente).addComponent(jCBdoOCR)))).addContainerGap(70, Short.MAX_VALUE)));
		jPOpcoesLayout.setVerticalGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPOpcoesLayout.createSequentialGroup().addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPOpcoesLayout.createSequentialGroup().addGap(3, 3, 3).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLOpcoesNivel).addComponent(jCBCompactacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addComponent(jLAjudaCompactacao).addComponent(jSNivelCompactacao, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLNivelCompactacao, GroupLayout.Alignment.TRAILING)).addGap(3, 3, 3).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPOpcoesLayout.createSequentialGroup().addGap(4, 4, 4).addComponent(jLOpcoesFinalidade)).addGroup(jPOpcoesLayout.createSequentialGroup().addGap(1, 1, 1).addComponent(jCBFinalidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(jLAjudaConversao).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLTamanhoArquivo).addComponent(jTFTamanhoArquivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPOpcoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLOpcoesPaginas).addComponent(jTFUltimaPagina, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLOpcoesPaginasAte).addComponent(jTFPrimeiraPagina, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jCBdoOCR).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jCBAssinarDigitalmente).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jBConverter.setIcon(new ImageIcon(getClass().getResource("/images/doc_convert.png"))); // NOI18N
		jBConverter.setText("Converter");
		jBConverter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jBConverterActionPerformed(evt);
			}
		});

		// The listener exits the process when the hidden window's bar reaches its maximum, which
		// is how silent mode ends.
		jPBProgresso.setStringPainted(true);
		jPBProgresso.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				jPBProgressoStateChanged(evt);
			}
		});

		jLTempoEstimado.setText("Tempo Estimado:");

		jTempoEstimado.setText("  ");

		jLTituloPDF.setFont(new Font("Tahoma", Font.BOLD, 24)); // NOI18N
		jLTituloPDF.setForeground(new Color(255, 0, 0));
		jLTituloPDF.setText("PDF");

		jLTituloOtimizador.setFont(new Font("Tahoma", Font.PLAIN, 24)); // NOI18N
		jLTituloOtimizador.setForeground(new Color(102, 102, 102));
		jLTituloOtimizador.setText("Otimizador");

		jBCancelar.setIcon(new ImageIcon(getClass().getResource("/images/button_cancel.png"))); // NOI18N
		jBCancelar.setText("Cancelar");
		jBCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jBCancelarActionPerformed(evt);
			}
		});

		jLDuvidas.setBackground(new Color(202, 202, 202));
		jLDuvidas.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
		jLDuvidas.setForeground(new Color(0, 51, 255));
		jLDuvidas.setText("Dúvidas?");
		jLDuvidas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				jLDuvidasMouseClicked(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addComponent(jLSuperior, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jLTituloOtimizador).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLTituloPDF).addGap(0, 239, Short.MAX_VALUE) ).addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(jLDuvidas)) )).addComponent(jPEntrada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPBProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup().addComponent(jLTempoEstimado).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTempoEstimado, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLStatus, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBCancelar, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBConverter) ).addComponent(jPOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPSaida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLDuvidas).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLSuperior, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLTituloOtimizador).addComponent(jLTituloPDF)) )).addGap(18, 18, 18).addComponent(jPEntrada, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE).addGap(1, 1, 1).addComponent(jPSaida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(23, 23, 23) .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLTempoEstimado).addComponent(jTempoEstimado)) ).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBCancelar, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE).addComponent(jBConverter, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE).addComponent(jLStatus, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)) ).addGap(12, 12, 12).addComponent(jPBProgresso, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		// Sizes the frame to the preferred sizes of the layouts above. The window is not
		// resizable, so this size is final.
		pack();
	} 

	/**
	 * Uses the native FileDialog with one selection. getAllowedFiles, given the two allowed type
	 * sets, builds the file-name filter. A ".pdf" file, matched in any case, loads directly. Any
	 * other file is first converted by ConverterFileToPDF, and its result is loaded only when it
	 * is a non-empty path. Cancelling clears both paths and locks the page fields again.
	 */
	private void jBAbrirDocumentoPDFEntradaActionPerformed(ActionEvent evt) {
		FileDialog fc = new FileDialog(this);
		fc.setMultipleMode(false);
		fc.setFile(getAllowedFiles(allowedTypesOffice, allowedTypesOthersThanOffice));
		fc.setVisible(true);
		// Cancelling the dialog leaves getFiles empty, so this takes the else branch.
		if (fc.getFiles().length == 1) {
			File[] f = fc.getFiles();
			if (f[0].getAbsolutePath().toLowerCase().endsWith(".pdf")) {
				setFile(f[0]);
			} else {
				String convertFile = ConverterFileToPDF.convertFile(f[0].getAbsolutePath());
				// An empty result leaves the previous paths and page count as they were.
				if (!convertFile.isEmpty()) {
					setFile(new File(convertFile));
				}
			}
		} else {
			jTFPrimeiraPagina.setEditable(false);
			jTFUltimaPagina.setEditable(false);
			jTFEntradaPath.setText("");
			jTFSaidaPath.setText("");
		}
	}

	/**
	 * Sets both paths, then counts pages. If the count is above zero, it unlocks the page fields
	 * and offers the prior analysis. The output name drops the last four characters and appends a
	 * suffix: "/docs/ata.pdf" becomes "/docs/ata-otimizado.pdf". Any exception from counting or
	 * the analysis is printed and swallowed, and the paths set earlier remain.
	 */
	public void setFile(File f){
		String caminho = f.getPath().substring(0, f.getPath().length() - 4) + "-otimizado.pdf";
		jTFEntradaPath.setText(f.getPath());
		jTFSaidaPath.setText(caminho);
		try {
			numberOfPages = Utils.getPageCount(jTFEntradaPath.getText());

			if (numberOfPages > 0) {
				jTFPrimeiraPagina.setEditable(true);
				jTFUltimaPagina.setEditable(true);

				// The confirm dialog blocks. Only an explicit Yes starts the analysis; No or
				// closing the dialog skips it.
				int showConfirmDialog = optionPane.showConfirmDialog(this, "Deseja realizar a análise prévia do arquivo?", "Análise Prévia", JOptionPane.YES_NO_OPTION);

				if (showConfirmDialog == JOptionPane.YES_OPTION) {
					defineNivelCompactacao();
				}
			}

			// Only the last page is reset to the total. The first page keeps its current text, so
			// a 12-page file loaded after typing 5 gives the range 5 to 12.
			jTFUltimaPagina.setText(String.valueOf(numberOfPages));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the current input path and this frame to the analysis dialog, which runs from inside
	 * setFile.
	 */
	private void defineNivelCompactacao() {
		ProcessandoArquivo processandoArquivo = new ProcessandoArquivo();
		processandoArquivo.iniciarDialog(jTFEntradaPath.getText(), this);
	}

	/**
	 * Opens a save chooser limited to PDF. The selected file is read before the answer is checked
	 * but used only on approval, so cancelling leaves the output path unchanged.
	 */
	private void jBLocalArmazenamentoArquivoSaidaActionPerformed(ActionEvent evt) {

		JFileChooser fc = new JFileChooser();

		FileFilter ff = new FileNameExtensionFilter("PDF (Portable Document Format)", "pdf");
		fc.setFileFilter(ff);
		fc.setAcceptAllFileFilterUsed(false);

		int opt = fc.showSaveDialog(this);
		File f;

		f = fc.getSelectedFile();

		if (opt == JFileChooser.APPROVE_OPTION) {
			// A ".pdf" ending is removed before one is appended: "saida" and "saida.pdf" both
			// become "saida.pdf". The match is case-sensitive, so "X.PDF" becomes "X.PDF.pdf".
			jTFSaidaPath.setText(f.getPath().replaceAll("\\.pdf$", "") + ".pdf");
		}
	}

	/**
	 * Shows the slider and its dpi label only for "Personalizada". The slider value is read at
	 * conversion time only in that case.
	 */
	private void jCBCompactacaoActionPerformed(ActionEvent evt) {
		if (jCBCompactacao.getSelectedItem().toString().equals("Personalizada")) {
			jSNivelCompactacao.setVisible(true);
			jLNivelCompactacao.setVisible(true);
		} else {
			jSNivelCompactacao.setVisible(false);
			jLNivelCompactacao.setVisible(false);
		}
	}

	/**
	 * Checks the inputs in a fixed order: both paths present, then the split size, then the page
	 * range. Only when all pass does it build the job. Every failure is reported in a message box,
	 * and nothing is queued.
	 */
	private void jBConverterActionPerformed(ActionEvent evt) {
		Boolean isValidoTamanhoArquivo = true;
		float tamanhoArquivo = 0;
		// The size is parsed only for "Outros"; other purposes send 0. Float.valueOf accepts text
		// such as "3" or "2.5". Empty or non-numeric text sets the flag false.
		if (jCBFinalidade.getSelectedItem().toString().equals("Outros")) {

			try {
				tamanhoArquivo = Float.valueOf(jTFTamanhoArquivo.getText());
				isValidoTamanhoArquivo = true;
			} catch (java.lang.NumberFormatException e) {
				isValidoTamanhoArquivo = false;
			}
		}

		// For a 10-page file, 4 to 2 sets the first-after-last flag, and 0 to 10 marks the first
		// page invalid. Both also clear the overall flag. Non-numeric text or a null page count
		// throws and lands in the catch, which clears only the overall flag, so only the general
		// message appears.
		int primeiraPagina = 1;
		int ultimaPagina = 1;
		Boolean isQuantidadeDePaginaValida = true, isPrimeiraPaginaValida = true, isUltimaPaginaValida = true, primeiraPaginaMaiorQueUltima = false;

		try {
			primeiraPagina = Integer.valueOf(jTFPrimeiraPagina.getText());
			ultimaPagina = Integer.valueOf(jTFUltimaPagina.getText());

			if (primeiraPagina > ultimaPagina) {
				isQuantidadeDePaginaValida = false;
				primeiraPaginaMaiorQueUltima = true;
			}
			if ((primeiraPagina <= 0) || (primeiraPagina > numberOfPages)) {
				isPrimeiraPaginaValida = false;
				isQuantidadeDePaginaValida = false;
			}
			if ((ultimaPagina <= 0) || (ultimaPagina > numberOfPages)) {
				isUltimaPaginaValida = false;
				isQuantidadeDePaginaValida = false;
			}
		} catch (Exception e) {
			isQuantidadeDePaginaValida = false;
		}

		if ((!jTFEntradaPath.getText().isEmpty()) && (!jTFSaidaPath.getText().isEmpty())) {
			// A bad size takes precedence over page errors. Page errors can show up to four
			// messages in a row, and focus ends on the field requested last.
			if (!isValidoTamanhoArquivo) {
				optionPane.showMessageDialog(null, "Tamanho do arquivo inválido, informe um tamanho inteiro", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
				jTFTamanhoArquivo.requestFocus();
			} else if (!isQuantidadeDePaginaValida) {
				optionPane.showMessageDialog(null, "Quantidade de páginas inválida! Verifique os parametros informados", "Atenção!", JOptionPane.INFORMATION_MESSAGE);

				if (!isPrimeiraPaginaValida) {
					optionPane.showMessageDialog(null, "A primeira página não pode ser menor que 1 ou maior que " + numberOfPages + "!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
					jTFPrimeiraPagina.requestFocus();
				}
				if (!isUltimaPaginaValida) {
					optionPane.showMessageDialog(null, "A última página não pode ser menor que 1 ou maior que " + numberOfPages + "!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
					jTFUltimaPagina.requestFocus();
				}
				if (primeiraPaginaMaiorQueUltima) {
					optionPane.showMessageDialog(null, "A primeira página não pode ser maior que a última!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
					jTFUltimaPagina.requestFocus();
				}
			} else {
				// A custom level sends the slider's dpi as text, for example "300". A preset label
				// goes to NiveisCompactacao.getEnumByString, whose static values
				// setNiveisCompactacao may have rescaled.
				String nivelCompactacao = "";
				if (jCBCompactacao.getSelectedItem().toString().equals("Personalizada")) {
					nivelCompactacao = String.valueOf(jSNivelCompactacao.getValue());
				} else {
					nivelCompactacao = NiveisCompactacao.getEnumByString((String) jCBCompactacao.getSelectedItem());
				}

				Integer finalidade = jCBFinalidade.getSelectedIndex();

				// The temp folder is cleaned before sanitizing and OCR, so OCR output written
				// there is not removed before the conversion runs.
				Utils.cleanTempFolder();
				String entradaSanitizada = Utils.sanitizaEntrada(jTFEntradaPath.getText());
				// OCR runs on the event thread before the job is queued. Its output path replaces
				// the sanitized input, and an empty result is treated as a cancellation or error.
				if (jCBdoOCR.isSelected()) {//Chama OCR
					entradaSanitizada = this.ocrEntrada(entradaSanitizada);
				}
				if (!entradaSanitizada.isEmpty()) {
					// The ThreadConverter gets the progress bar, the time label and both buttons,
					// so the worker can update them. The job waits its turn on the single-thread
					// executor.
					ThreadConverter threadConverter = new ThreadConverter(new Converter(entradaSanitizada, jTFSaidaPath.getText(), nivelCompactacao, finalidade, tamanhoArquivo, primeiraPagina, ultimaPagina, true), jPBProgresso, jTempoEstimado, jBConverter, jBCancelar);
					executor.execute(threadConverter);
				} else {
					optionPane.showMessageDialog(null, "Cancelamento ou erro no processo do OCR!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} else {
			// The input path is checked first, so when both are empty only the input is reported.
			String mensagem = (jTFEntradaPath.getText().isEmpty()) ? " Entrada " : " Saida ";
			optionPane.showMessageDialog(null, "Informe o arquivo de" + mensagem, "Atenção!", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Blocks in iniciarDialog, then returns whatever output the dialog holds at that point. The
	 * caller treats an empty string as failure.
	 */
	private String ocrEntrada(String entradaSanitizada) {
		TelaOCR telaOCR = new TelaOCR();
		telaOCR.iniciarDialog(entradaSanitizada, this);
		return telaOCR.getOutput();
	}

	private void jLAjudaCompactacaoMouseClicked(MouseEvent evt) {
	}

	/**
	 * Keeps the label in step with the slider, for example "240 dpi". It also fires when setValue
	 * or a range change moves the value.
	 */
	private void jSNivelCompactacaoStateChanged(ChangeEvent evt) {
		jLNivelCompactacao.setText(String.valueOf(jSNivelCompactacao.getValue()) + " dpi");
	}

	/**
	 * The size field and its "MB(s)" label are shown only for "Outros", the one purpose whose size
	 * is parsed at conversion time.
	 */
	private void jCBFinalidadeActionPerformed(ActionEvent evt) {
		if (jCBFinalidade.getSelectedItem().toString().equals("Outros")) {
			jTFTamanhoArquivo.setVisible(true);
			jLTamanhoArquivo.setVisible(true);
		} else {
			jTFTamanhoArquivo.setVisible(false);
			jLTamanhoArquivo.setVisible(false);
		}
	}

	private void jTFTamanhoArquivoFocusLost(FocusEvent evt) {
	}

	private void jTFUltimaPaginaFocusLost(FocusEvent evt) {
	}

	private void jTFPrimeiraPaginaFocusLost(FocusEvent evt) {
	}

	/**
	 * Sets the static flag on Converter, which every Converter instance shares. This handler only
	 * sets it.
	 */
	private void jBCancelarActionPerformed(ActionEvent evt) {
		Converter.cancelar = true;
	}

	/**
	 * Exits only when the window is hidden, as in silent mode, and the bar is at its maximum. In
	 * the visible window a full bar does not end the program.
	 */
	private void jPBProgressoStateChanged(ChangeEvent evt) {
		if ((!isVisible()) && (jPBProgresso.getValue() == jPBProgresso.getMaximum())) {
			System.exit(0);
		}

	}

	private void jCBdoOCRActionPerformed(ActionEvent evt) {

	}

	private void jCBAssinarDigitalmenteActionPerformed(ActionEvent evt) {
		// Copies the checkbox state into the static field shared by the whole program.
		assinarDigitalmente = ((JCheckBox) (evt.getSource())).isSelected();
	}
	
	private void jLDuvidasMouseClicked(MouseEvent evt) {
		// Opens a new help window on each click.
		Duvidas duvidas = new Duvidas();
		duvidas.setVisible(true);
	}

	/**
	 * Uses the Windows look and feel when it is installed and keeps the default otherwise; any
	 * failure is only logged. Exactly seven arguments start silent mode, in the order input,
	 * output, compression label, purpose label, silent flag, suffix and size. Any other count
	 * opens the normal window.
	 */
	public static void main(String args[]) {

		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Windows".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(Otimizar.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(Otimizar.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(Otimizar.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(Otimizar.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (args.length == 7) {
					// Boolean.valueOf is true only for "true" in any case. "TRUE" runs hidden,
					// while "yes" or "1" give false and show the window, which then converts only
					// when the user presses the button.
					new Otimizar().iniciarSilent(args[0], args[1], args[2], args[3], Boolean.valueOf(args[4]), args[5], args[6]);
				} else {
					new Otimizar().setVisible(true);
				}
			}
		});
	}

	/**
	 * Rescales the four presets from the given resolution, truncating each product: 300 gives
	 * MINIMA 300, RAZOAVEL 270, BOA 240, EXTREMA 180, and a slider range of 150 to 300. With 125,
	 * the values are 125, 112, 100 and 75, and the slider minimum is 62. The presets are static,
	 * so later conversions with preset labels use these values.
	 */
	public void setNiveisCompactacao(int resolucaoAdequada) {
		NiveisCompactacao.MINIMA = String.valueOf(resolucaoAdequada);
		NiveisCompactacao.RAZOAVEL = String.valueOf((int) (resolucaoAdequada * 0.9));
		NiveisCompactacao.BOA = String.valueOf((int) (resolucaoAdequada * 0.8));
		NiveisCompactacao.EXTREMA = String.valueOf((int) (resolucaoAdequada * 0.6));

		// The slider range changes here, and the dpi label updates only if the change moves the
		// slider's current value.
		jSNivelCompactacao.setMinimum(((int) (resolucaoAdequada * 0.5)));
		jSNivelCompactacao.setMaximum(resolucaoAdequada);

		// Reformats from the saved template, so the tooltip shows the new values.
		jLAjudaCompactacao.setToolTipText(String.format(textoTooltipNivelCompactacao, NiveisCompactacao.EXTREMA, NiveisCompactacao.BOA, NiveisCompactacao.RAZOAVEL, NiveisCompactacao.MINIMA));

		optionPane.showMessageDialog(null, String.format("Este arquivo encontra-se com a resolução de:  %s dpi", resolucaoAdequada), "Atenção!", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Fills the widgets as a user would, then reuses the button handler, so silent runs get the
	 * same checks. Labels must match the combo items exactly. For a non-editable JComboBox,
	 * setSelectedItem ignores an unknown value and keeps the current selection.
	 */
	public void iniciarSilent(String entrada, String saida, String compactacao, String finalidade, Boolean silent, String sufixo, String tamanho) {
		jTFEntradaPath.setText(entrada);
		jTFTamanhoArquivo.setText(tamanho);
		// When input and output are the same, the output name is derived as in setFile: "in.pdf"
		// becomes "in-otimizado.pdf".
		if (entrada.equals(saida)) {
			jTFSaidaPath.setText(entrada.substring(0, entrada.length() - 4) + "-otimizado.pdf");
		} else {
			jTFSaidaPath.setText(saida);
		}

		jCBCompactacao.setSelectedItem(compactacao);
		jCBFinalidade.setSelectedItem(finalidade);

		// The window is shown or hidden first. Hiding it is what lets the progress-bar listener
		// exit the process at the end.
		setVisible(!silent);
		// Unlike setFile, there is no try here, so a failure in counting propagates to the caller.
		// No prior-analysis prompt is shown.
		numberOfPages = Utils.getPageCount(jTFEntradaPath.getText());
		jTFUltimaPagina.setText(String.valueOf(numberOfPages));
		jTFPrimeiraPagina.setEditable(true);
		jTFUltimaPagina.setEditable(true);
		// Preferences are applied after the arguments, so they override them. A defined size
		// replaces the size argument and sets "Outros", and PDF/A forces "Personalizada", 300 dpi
		// and "Não Dividir".
		setPreferencias();
		// The parameter shadows the static field, hence the class-qualified name. The suffix "v2"
		// is stored as "_v2".
		if (!sufixo.isEmpty()) {
			Otimizar.sufixo = "_" + sufixo;
		}
		if (silent) {
			// The handler never reads its event, so null is passed.
			jBConverterActionPerformed(null);
		}
	}

	// Aplica as preferências definidas aos campos da tela
	private void setPreferencias() {
		// Selecting "Outros" fires the purpose listener, which shows the size field before its
		// text is set from preferences.
		if (Preferences.isTamanhoDefinido()) {
			jCBFinalidade.setSelectedItem("Outros");
			jTFTamanhoArquivo.setText(Preferences.getSizeArquivo());
		}
		// Runs after the size block, so when both preferences are set, "Não Dividir" replaces
		// "Outros".
		if (Preferences.isPDF1B()) {
			jCBCompactacao.setSelectedItem("Personalizada");
			// 300 lies inside the initial range of 75 to 600. If setNiveisCompactacao has narrowed
			// the range, the slider clamps this value to it.
			jSNivelCompactacao.setValue(300);
			jCBFinalidade.setSelectedItem("Não Dividir");
			//Ao transformar em PDF/A, realiza OCR nas imagens
			jCBdoOCR.setSelected(true);
		}
	}

	/**
	 * The widgets are created in initComponents and are used by the handlers and by iniciarSilent.
	 * They are null until initComponents runs.
	 */
	private JButton jBAbrirDocumentoPDFEntrada;
	private JButton jBCancelar;
	private JButton jBConverter;
	private JButton jBLocalArmazenamentoArquivoSaida;
	private JCheckBox jCBAssinarDigitalmente;
	private JComboBox jCBCompactacao;
	private JComboBox jCBFinalidade;
	private JCheckBox jCBdoOCR;
	private JEditorPane jEditorPane1;
	private JLabel jLAjudaCompactacao;
	private JLabel jLAjudaConversao;
	private JLabel jLDuvidas;
	private JLabel jLEInforme;
	private JLabel jLNivelCompactacao;
	private JLabel jLOpcoesFinalidade;
	private JLabel jLOpcoesPaginas;
	private JLabel jLOpcoesPaginasAte;
	private JLabel jLOpcoesNivel;
	private JLabel jLSaidaInforme;
	private JLabel jLStatus;
	private JLabel jLSuperior;
	private JLabel jLTamanhoArquivo;
	private JLabel jLTempoEstimado;
	private JLabel jLTituloPDF;
	private JLabel jLTituloOtimizador;
	private JProgressBar jPBProgresso;
	private JPanel jPEntrada;
	private JPanel jPOpcoes;
	private JPanel jPSaida;
	private JSlider jSNivelCompactacao;
	private JScrollPane jScrollPane1;
	private JTextField jTFEntradaPath;
	private JTextField jTFPrimeiraPagina;
	private JTextField jTFSaidaPath;
	private JTextField jTFTamanhoArquivo;
	private JTextField jTFUltimaPagina;
	private JLabel jTempoEstimado;

}
