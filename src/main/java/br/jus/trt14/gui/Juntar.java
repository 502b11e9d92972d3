/*
 * A Swing window that assembles an ordered list of input files and hands them to a joining dialog.
 * Rows hold a path and a page count. The user can add, delete and reorder rows with the inherited
 * FrameBasico helpers, pick a ".pdf" output path, and toggle a static signing flag. The "Juntar
 * PDFs" button copies each listed file to a randomly named file. It then passes those copies, in
 * table order, with the output path to TelaConvertendo. The main method can preload the output
 * path and the rows from command-line arguments before the window is shown. After each action that
 * can change rows or selection, the button-state helpers are run again.
 */
package br.jus.trt14.gui;

import br.jus.trt14.gui.dialogs.TelaConvertendo;
import br.jus.trt14.tools.Archive;
import br.jus.trt14.tools.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Most list handling (adding files, deleting, moving rows, enabling buttons, drag and drop wiring)
 * comes from FrameBasico, which receives this frame's components as arguments.
 */
public class Juntar extends FrameBasico {

    /**
     * Static, so one value is shared by every Juntar instance. Only the checkbox handler below
     * writes it, and building a new frame does not reset it.
     */
    public static boolean assinarDigitalmente = false;

    /**
     * initComponents must run first: position() and setBasicEvents receive the table, scroll pane
     * and status label, which are null until it has created them.
     */
    public Juntar() {
        initComponents();
        position();
        super.setBasicEvents(jScrollListaPDF, jTblListaPDF, jLStatus);
    }

    /**
     * Creates every component, wires each listener to a private handler, lays out the window and
     * packs it. Every field below is assigned here.
     */
    private void initComponents() {

        jLSuperior = new JLabel();
        jPEntrada = new JPanel();
        jScrollListaPDF = new JScrollPane();
        jTblListaPDF = new JTable();
        jLblTextoSelecionePDF = new JLabel();
        jBAbrirDocumentoPDFEntrada = new JButton();
        jBExcluirItemLista = new JButton();
        jBDescerOrdemItemLista = new JButton();
        jBSubirOrdemItemLista = new JButton();
        jLTituloOtimizador = new JLabel();
        jLTituloPDF = new JLabel();
        jBJuntar = new JButton();
        jPSaida = new JPanel();
        jTFSaidaPath = new JTextField();
        jLSaidaInforme = new JLabel();
        jBLocalArmazenamentoArquivoSaida = new JButton();
        jPAssinatura = new JPanel();
        jCAssinarDigitalmente = new JCheckBox();
        jLStatus = new JLabel();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("JT - Otimizador PDF");

        // getResource returns null when the image is not on the classpath at this path, so each
        // icon resource must ship with the application.
        jLSuperior.setIcon(new ImageIcon(getClass().getResource("/images/trt14_logo_small.png"))); // NOI18N
        jLSuperior.setAlignmentX(CENTER_ALIGNMENT);

        jPEntrada.setBorder(BorderFactory.createTitledBorder("Juntar Documentos"));

        // Two text columns: the file path (column 0) and its page count (column 1), both stored as
        // String. Other handlers cast column 0 back to String.
        jTblListaPDF.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Caminho", "Páginas"
                }) {

            Class[] types = new Class[]{
                String.class, String.class
            };
            // All cells are read-only, so rows change only through code: the add, delete, move and
            // argument paths.
            boolean[] canEdit = new boolean[]{
                false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        }
        );
        jTblListaPDF.setToolTipText("<html>Você pode arrastar e soltar documentos <b>()</b> para essa tabela.<br>Clique duplo abre o arquivo selecionado</html>");
        // Only one row can be selected at a time, so the delete, up and down handlers each act on
        // a single row.
        jTblListaPDF.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Both click and release re-run the order-button helper, so button state follows the
        // selection however it was changed with the mouse.
        jTblListaPDF.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTblListaPDFMouseClicked(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTblListaPDFMouseReleased(evt);
            }
        }
        );
        jTblListaPDF.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTblListaPDFFocusGained(evt);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTblListaPDFFocusLost(evt);
            }
        }
        );
        jScrollListaPDF.setViewportView(jTblListaPDF);
        // The model always declares two columns, so this holds. It keeps the page-count column
        // between 45 and 55 px and leaves the remaining width to the path column.
        if (jTblListaPDF.getColumnModel().getColumnCount() > 0) {
            jTblListaPDF.getColumnModel().getColumn(1).setMinWidth(45);
            jTblListaPDF.getColumnModel().getColumn(1).setMaxWidth(55);
        }

        jLblTextoSelecionePDF.setText("Selecione (ou arraste e solte) os arquivos. Os documentos adicionados são convertidos em PDF/A automaticamente");

        jBAbrirDocumentoPDFEntrada.setIcon(new ImageIcon(getClass().getResource("/images/gnome_folder_open_16.png"))); // NOI18N
        jBAbrirDocumentoPDFEntrada.setText("Incluir");
        jBAbrirDocumentoPDFEntrada.setMaximumSize(new Dimension(100, 25));
        jBAbrirDocumentoPDFEntrada.setMinimumSize(new Dimension(100, 25));
        jBAbrirDocumentoPDFEntrada.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBAbrirDocumentoPDFEntradaActionPerformed(evt);
            }
        });

        jBExcluirItemLista.setText("Excluir PDF");
        // Delete and both move buttons start disabled. They are handed to the inherited helpers,
        // which are called again after every table event below.
        jBExcluirItemLista.setEnabled(false);
        jBExcluirItemLista.setMaximumSize(new Dimension(100, 23));
        jBExcluirItemLista.setMinimumSize(new Dimension(100, 23));
        jBExcluirItemLista.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBExcluirItemListaActionPerformed(evt);
            }
        });

        jBDescerOrdemItemLista.setText("↓");
        jBDescerOrdemItemLista.setEnabled(false);
        jBDescerOrdemItemLista.setMaximumSize(new Dimension(100, 23));
        jBDescerOrdemItemLista.setMinimumSize(new Dimension(100, 23));
        jBDescerOrdemItemLista.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBDescerOrdemItemListaActionPerformed(evt);
            }
        });

        jBSubirOrdemItemLista.setText("↑");
        jBSubirOrdemItemLista.setEnabled(false);
        jBSubirOrdemItemLista.setMaximumSize(new Dimension(100, 23));
        jBSubirOrdemItemLista.setMinimumSize(new Dimension(100, 23));
        jBSubirOrdemItemLista.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBSubirOrdemItemListaActionPerformed(evt);
            }
        });

        // Horizontally, the table stretches from a default width of 683. Add and delete sit on the
        // left, and a stretchable gap pushes the up and down arrows to the right edge.
        GroupLayout jPEntradaLayout = new GroupLayout(jPEntrada);
        jPEntrada.setLayout(jPEntradaLayout);
        jPEntradaLayout.setHorizontalGroup(
                jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPEntradaLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollListaPDF, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE)
                                .addGroup(jPEntradaLayout.createSequentialGroup()
                                        .addComponent(jLblTextoSelecionePDF)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addGroup(jPEntradaLayout.createSequentialGroup()
                                        .addComponent(jBAbrirDocumentoPDFEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBExcluirItemLista, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jBSubirOrdemItemLista, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBDescerOrdemItemLista, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // Vertically, the table is fixed at 157 px, and the buttons share a baseline row of height
        // 26 above it.
        jPEntradaLayout.setVerticalGroup(
                jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPEntradaLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jLblTextoSelecionePDF)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPEntradaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBExcluirItemLista, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBAbrirDocumentoPDFEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBDescerOrdemItemLista, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBSubirOrdemItemLista, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollListaPDF, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(18, Short.MAX_VALUE))
        );

        jLTituloOtimizador.setFont(new Font("Tahoma", Font.PLAIN, 24)); // NOI18N
        jLTituloOtimizador.setForeground(new Color(102, 102, 102));
        jLTituloOtimizador.setText("Otimizador");

        jLTituloPDF.setFont(new Font("Tahoma", Font.BOLD, 24)); // NOI18N
        jLTituloPDF.setForeground(new Color(255, 0, 0));
        jLTituloPDF.setText("PDF");

        jBJuntar.setIcon(new ImageIcon(getClass().getResource("/images/doc_convert.png"))); // NOI18N
        jBJuntar.setText("Juntar PDFs");
        jBJuntar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBJuntarActionPerformed(evt);
            }
        });

        jPSaida.setBorder(BorderFactory.createTitledBorder("Saída"));

        // Not editable, so the output path comes only from the save dialog or from the first
        // command-line argument.
        jTFSaidaPath.setEditable(false);

        jLSaidaInforme.setText("Informe o local onde deseja salvar o arquivo convertido.");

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
        // The label and the path field share one column that grows from 474. The "Abrir" button
        // follows, with a fixed 136 px gap to the panel edge.
        jPSaidaLayout.setHorizontalGroup(
                jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPSaidaLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLSaidaInforme, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
                                .addComponent(jTFSaidaPath))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBLocalArmazenamentoArquivoSaida)
                        .addGap(136, 136, 136))
        );
        jPSaidaLayout.setVerticalGroup(
                jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPSaidaLayout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLSaidaInforme)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPSaidaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTFSaidaPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBLocalArmazenamentoArquivoSaida))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPAssinatura.setBorder(BorderFactory.createTitledBorder("Assinatura digital"));

        jCAssinarDigitalmente.setText("Assinar digitalmente a saída");
        jCAssinarDigitalmente.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCAssinarDigitalmenteActionPerformed(evt);
            }
        });

        GroupLayout jPAssinaturaLayout = new GroupLayout(jPAssinatura);
        jPAssinatura.setLayout(jPAssinaturaLayout);
        jPAssinaturaLayout.setHorizontalGroup(
                jPAssinaturaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPAssinaturaLayout.createSequentialGroup()
                        .addComponent(jCAssinarDigitalmente)
                        .addGap(0, 0, Short.MAX_VALUE))
        );
        jPAssinaturaLayout.setVerticalGroup(
                jPAssinaturaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPAssinaturaLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jCAssinarDigitalmente)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The status label shows an animated image and two spaces of text. It is passed to
        // setBasicEvents and addFile, which receive it for status display.
        jLStatus.setIcon(new ImageIcon(getClass().getResource("/images/loading.gif"))); // NOI18N
        jLStatus.setText("  ");
        jLStatus.setToolTipText("Status");

        // Top to bottom the window holds the logo and title row, then the input, output and
        // signature panels. Last comes a right-aligned row with the status label and the join
        // button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jPEntrada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPSaida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLSuperior, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLTituloOtimizador)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLTituloPDF)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addComponent(jPAssinatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jLStatus, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBJuntar)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLSuperior, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLTituloOtimizador)
                                        .addComponent(jLTituloPDF)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPEntrada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPSaida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPAssinatura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBJuntar, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLStatus, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the preferred sizes of the layout defined above.
        pack();
    }

    /**
     * addFile gets the table and the status label. Since the row count may have changed, the up
     * and down buttons are then re-evaluated.
     */
    private void jBAbrirDocumentoPDFEntradaActionPerformed(ActionEvent evt) {
        addFile(jTblListaPDF, jLStatus);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * Checks run in order. With fewer than 2 rows the last message is shown. With 2 or more rows
     * but an empty output field the middle message is shown. Only when both pass are copies made
     * and the dialog started.
     */
    private void jBJuntarActionPerformed(ActionEvent evt) {
        if (jTblListaPDF.getRowCount() > 1) {
            if (!jTFSaidaPath.getText().isEmpty()) {
                boolean erro = false;
                int rowCount = jTblListaPDF.getRowCount();
                List<String> listaArquivos = new ArrayList<>();

                // Each row is copied before it is compared with the output path. So the row that
                // equals the output path is also copied, and it is then removed by the cleanup
                // below along with the earlier copies.
                for (int i = 0; i < rowCount; i++) {
                    String fileName = (String) jTblListaPDF.getValueAt(i, 0);

                    //Copiar temporariamente
                    File file = new File(Utils.getRandomFileName());
                    Archive.copy(new File(fileName), file);
                    // The list collects the copies' absolute paths, not the table paths, so
                    // TelaConvertendo receives the copies.
                    listaArquivos.add(file.getAbsolutePath());

                    // The comparison is exact string equality between the row's path and the
                    // output field text. With rows "a.pdf", "out.pdf", "c.pdf" and output
                    // "out.pdf", the loop stops at the second row after making two copies.
                    if (fileName.equals(jTFSaidaPath.getText())) {
                        erro = true;
                        break;
                    }
                }

                if (erro) {
                    // The copies made so far are not joined, so they are removed.
                    for (String copia : listaArquivos) {
                        new File(copia).delete();
                    }
                    JOptionPane.showMessageDialog(null,
                            "Por favor, o arquivo de saída não pode ser o mesmo de origem!",
                            "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                    // Returning here keeps the dialog from starting, and the table stays as it
                    // was.
                    return;
                }

                // The list order is the table order from top to bottom, which the up and down
                // buttons control. This frame is passed along with the output path.
                TelaConvertendo telaConvertendo = new TelaConvertendo();
                telaConvertendo.iniciarDialog(listaArquivos, jTFSaidaPath.getText(), this);
            } else {
                JOptionPane.showMessageDialog(null,
                        "Por favor, selecione o local onde deseja salvar o arquivo convertido",
                        "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null,
                    "Por favor, selecione pelo menos 2 arquivos",
                    "Atenção!", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Runs the focus handler with a null event, which ignores its argument, so a click updates
     * both the delete and the order buttons.
     */
    private void jTblListaPDFMouseClicked(MouseEvent evt) {
        jTblListaPDFFocusGained(null);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * The event is not used, which is why the other handlers may pass null.
     */
    private void jTblListaPDFFocusGained(FocusEvent evt) {
        controlarBotaoExcluir(jTblListaPDF, jBExcluirItemLista);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * After a row is removed the selection changes, so both the delete button and the order
     * buttons are re-evaluated.
     */
    private void jBExcluirItemListaActionPerformed(ActionEvent evt) {
        excluirDocumentoPDF(jTblListaPDF);
        jTblListaPDFFocusGained(null);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * Treated the same as gaining focus, so button state is recomputed whichever way focus moves.
     */
    private void jTblListaPDFFocusLost(FocusEvent evt) {
        jTblListaPDFFocusGained(evt);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * The save dialog opens near the first row's file, or in the working directory "." when the
     * table is empty. When given a file rather than a directory, JFileChooser uses that file's
     * parent directory.
     */
    private void jBLocalArmazenamentoArquivoSaidaActionPerformed(ActionEvent evt) {
        String diretorio = ".";
        if (jTblListaPDF.getModel().getRowCount() > 0) {
            diretorio = (String) jTblListaPDF.getModel().getValueAt(0, 0);
        }
        JFileChooser fc = new JFileChooser();
        FileFilter ff = new FileNameExtensionFilter("PDF (Portable Document Format)", "pdf");
        fc.setFileFilter(ff);
        // Only the PDF filter is offered. The extension is enforced below anyway.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(new File(diretorio));

        int opt = fc.showSaveDialog(this);
        // The selected file is read before the option is checked, but it is used only when the
        // user approved.
        File f = fc.getSelectedFile();
        if (opt == JFileChooser.APPROVE_OPTION) {
            // A ".pdf" ending is removed and one is appended. "a" gives "a.pdf", "a.pdf" stays
            // "a.pdf", and "x.pdf.bak" gives "x.pdf.bak.pdf". The match is case-sensitive, so
            // "A.PDF" gives "A.PDF.pdf".
            jTFSaidaPath.setText(f.getPath().replaceAll("\\.pdf$", "") + ".pdf");
        }
    }

    /**
     * down and up move the selected row. The order buttons are re-evaluated afterwards because the
     * row's position at the top or bottom may have changed.
     */
    private void jBDescerOrdemItemListaActionPerformed(ActionEvent evt) {
        down(jTblListaPDF, jBDescerOrdemItemLista, jBSubirOrdemItemLista);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    private void jBSubirOrdemItemListaActionPerformed(ActionEvent evt) {
        up(jTblListaPDF, jBDescerOrdemItemLista, jBSubirOrdemItemLista);
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * Re-evaluates only the order buttons. The delete button is handled by the click and focus
     * paths.
     */
    private void jTblListaPDFMouseReleased(MouseEvent evt) {
        controlaBotaoOrdem(jBDescerOrdemItemLista, jBSubirOrdemItemLista, jTblListaPDF);
    }

    /**
     * Copies the checkbox state into the shared static flag each time it is toggled.
     */
    private void jCAssinarDigitalmenteActionPerformed(ActionEvent evt) {
        assinarDigitalmente = ((JCheckBox) evt.getSource()).isSelected();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Looks for an installed look and feel named "Windows" and applies the first match. If
        // none matches, the default stays. Any of the four exceptions is logged, and startup
        // continues.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Juntar.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Juntar.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Juntar.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Juntar.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        // The window is built and shown on the Swing event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The first argument is the output path and the rest are inputs. For example,
                // "out.pdf a.pdf b.pdf" sets the output to out.pdf and tries to add a.pdf and
                // b.pdf. A single argument gives subList(1, 1), which is empty, so the window
                // opens with only the output set.
                if (args.length > 0) {
                    new Juntar().iniciarArgumentos(args[0], java.util.Arrays.asList(args).subList(1, args.length));
                } else {
                    new Juntar().setVisible(true);
                }
            }
        });
    }

    /**
     * Sets the output path and appends rows directly to the model rather than through addFile,
     * then shows the frame. The button helpers are not run here.
     */
    void iniciarArgumentos(String saida, List<String> listaArquivos) {
        jTFSaidaPath.setText(saida);
        for (String arq : listaArquivos) {
            DefaultTableModel tableModel = (DefaultTableModel) jTblListaPDF.getModel();

            // The page count is turned into text. A file whose count comes back as 0 is not
            // listed, so only files with a nonzero count become rows.
            String pageCount = String.valueOf(Utils.getPageCount(arq));
            if (!pageCount.equals("0")) {
                tableModel.addRow(new Object[]{arq, pageCount});
            }
        }

        setVisible(true);
    }

    /**
     * All component fields are assigned once in initComponents and used by the handlers and by
     * iniciarArgumentos.
     */
    private JButton jBAbrirDocumentoPDFEntrada;
    private JButton jBDescerOrdemItemLista;
    private JButton jBExcluirItemLista;
    private JButton jBJuntar;
    private JButton jBLocalArmazenamentoArquivoSaida;
    private JButton jBSubirOrdemItemLista;
    private JCheckBox jCAssinarDigitalmente;
    private JLabel jLSaidaInforme;
    private JLabel jLStatus;
    private JLabel jLSuperior;
    private JLabel jLTituloPDF;
    private JLabel jLTituloOtimizador;
    private JLabel jLblTextoSelecionePDF;
    private JPanel jPEntrada;
    private JPanel jPSaida;
    private JPanel jPAssinatura;
    private JScrollPane jScrollListaPDF;
    private JTextField jTFSaidaPath;
    private JTable jTblListaPDF;
}
