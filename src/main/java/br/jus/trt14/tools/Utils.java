package br.jus.trt14.tools;

import java.io.File;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class Utils {

	/**
	 * The program's temporary folder, under java.io.tmpdir.
	 */
	public static File getTempFolder() {
		File pasta = new File(System.getProperty("java.io.tmpdir"), "otimizador-pdf");
		pasta.mkdirs();
		return pasta;
	}

	/**
	 * Absolute path of a new, unused PDF name in the temporary folder.
	 */
	public static String getRandomFileName() {
		return new File(getTempFolder(), UUID.randomUUID() + ".pdf").getAbsolutePath();
	}

	public static void cleanTempFolder() {
		apagar(getTempFolder(), false);
	}

	private static void apagar(File arquivo, boolean apagarPasta) {
		File[] filhos = arquivo.listFiles();
		if (filhos != null) {
			for (File filho : filhos) {
				apagar(filho, true);
			}
		}
		if (apagarPasta) {
			arquivo.delete();
		}
	}

	/**
	 * Pages of the PDF at caminho, or 0 when it is not a readable PDF.
	 */
	public static int getPageCount(String caminho) {
		try (PDDocument documento = Loader.loadPDF(new File(caminho))) {
			return documento.getNumberOfPages();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Copies the input into the temporary folder, so that the outside tools never work on the
	 * user's file, and gives the copy's path.
	 */
	public static String sanitizaEntrada(String entrada) {
		String copia = getRandomFileName();
		Archive.copy(new File(entrada), new File(copia));
		return copia;
	}
}
