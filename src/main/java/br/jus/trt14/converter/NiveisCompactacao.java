package br.jus.trt14.converter;

/**
 * The resolution, in dpi, of each compression level. Otimizar.setNiveisCompactacao changes them
 * after the pre-analysis of a file.
 */
public class NiveisCompactacao {

	public static String EXTREMA = "180";
	public static String BOA = "240";
	public static String RAZOAVEL = "270";
	public static String MINIMA = "300";

	/**
	 * Gives the current dpi of the level named by the compression combo's text.
	 */
	public static String getEnumByString(String nivel) {
		if ("Extrema".equals(nivel)) {
			return EXTREMA;
		} else if ("Boa".equals(nivel)) {
			return BOA;
		} else if ("Razoável".equals(nivel)) {
			return RAZOAVEL;
		}
		return MINIMA;
	}
}
