/*
 * Converts an office document or image to PDF by running LibreOffice's soffice headless into a
 * fresh temporary folder, then moves the produced file to the requested path. convertFile is the
 * entry point the windows use, and it turns a failed conversion into a dialog and an empty result.
 */
package br.jus.trt14.converter.doc;

import br.jus.trt14.gui.Otimizar;
import br.jus.trt14.tools.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import javax.swing.JOptionPane;

/**
 * Turns text documents and images into PDF/A-1b with LibreOffice, run headless.
 */
public class ConverterFileToPDF implements IConverter {

	@Override
	public boolean convert(String inputAbsolutPath, String outputAbsolutPath) {
		// A folder per call keeps simultaneous conversions apart. soffice names its output after
		// the input's base name, which is how gerado is found.
		File pasta = new File(Utils.getTempFolder(), UUID.randomUUID().toString());
		File entrada = new File(inputAbsolutPath);
		File gerado = new File(pasta, semExtensao(entrada.getName()) + ".pdf");
		boolean convertido = false;
		try {
			Process processo = new ProcessBuilder("soffice", "--headless", "--convert-to", "pdf:writer_pdf_Export:{\"SelectPdfVersion\":{\"type\":\"long\",\"value\":\"1\"}}", "--outdir", pasta.getAbsolutePath(), entrada.getAbsolutePath()).inheritIO().start();
			processo.waitFor();
			// Success is judged by the PDF existing, not by soffice's exit code.
			if (gerado.isFile()) {
				Files.move(gerado.toPath(), new File(outputAbsolutPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
				convertido = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// File.delete only removes an empty folder, which this one is after the move if soffice
		// wrote nothing else.
		pasta.delete();
		return convertido;
	}

	private static String semExtensao(String caminho) {
		int ponto = caminho.lastIndexOf('.');
		// A dot counts only if it comes after the last separator, so "a/b.docx" gives "a/b" while
		// "dir.v2/arq" stays whole.
		return ponto > caminho.lastIndexOf(File.separatorChar) ? caminho.substring(0, ponto) : caminho;
	}

	/**
	 * Converts the document into a PDF beside it, with the same name, and gives that PDF's path;
	 * on failure it tells the user and gives "".
	 */
	public static String convertFile(String path) {
		String saida = semExtensao(path) + ".pdf";
		if (new ConverterFileToPDF().convert(path, saida)) {
			return saida;
		}
		Otimizar.optionPane.showMessageDialog(null, "Não foi possível converter o arquivo " + path + " em PDF.\nVerifique se o LibreOffice está instalado e se o arquivo pode ser aberto.", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
		return "";
	}
}
