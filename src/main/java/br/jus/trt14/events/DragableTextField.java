package br.jus.trt14.events;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

/**
 * Drop target for files: each dropped file's path goes into the field and the callable runs. With
 * multiplos false only the first file is taken.
 */
public class DragableTextField extends DropTarget {

	private final JTextField campo;
	private final boolean multiplos;
	private final Callable<Void> aoSoltar;

	public DragableTextField(JTextField campo, boolean multiplos, Callable<Void> aoSoltar) {
		this.campo = campo;
		this.multiplos = multiplos;
		this.aoSoltar = aoSoltar;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent evt) {
		try {
			evt.acceptDrop(DnDConstants.ACTION_COPY);
			@SuppressWarnings("unchecked")
			List<File> arquivos = (List<File>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (File arquivo : arquivos) {
				campo.setText(arquivo.getAbsolutePath());
				aoSoltar.call();
				if (!multiplos) {
					break;
				}
			}
			evt.dropComplete(true);
		} catch (Exception e) {
			e.printStackTrace();
			evt.dropComplete(false);
		}
	}
}
