package br.jus.trt14.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Archive {

	/**
	 * Copies origem over destino. A failure is logged, not thrown.
	 */
	public static void copy(File origem, File destino) {
		try {
			Files.copy(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
