package br.jus.trt14.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the preferences from otimizador.properties in the user's home folder. A missing file or
 * key gives false, no size and no certificate.
 */
public class Preferences {

	private static String ler(String chave) {
		Properties propriedades = new Properties();
		File arquivo = new File(System.getProperty("user.home"), "otimizador.properties");
		if (arquivo.isFile()) {
			try (InputStream entrada = new FileInputStream(arquivo)) {
				propriedades.load(entrada);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return propriedades.getProperty(chave, "").trim();
	}

	public static boolean isDocumentoPesquisavel() {
		return Boolean.parseBoolean(ler("documentoPesquisavel"));
	}

	public static boolean isTamanhoDefinido() {
		return !ler("tamanhoArquivo").isEmpty();
	}

	/**
	 * The fixed size of the split parts, in MB.
	 */
	public static String getSizeArquivo() {
		return ler("tamanhoArquivo");
	}

	public static boolean isPDF1B() {
		return Boolean.parseBoolean(ler("pdf1b"));
	}

	/**
	 * Path of the PKCS#12 keystore that stands in for the signer's token.
	 */
	public static String getCertificado() {
		return ler("certificado");
	}

	public static String getSenhaCertificado() {
		return ler("senhaCertificado");
	}
}
