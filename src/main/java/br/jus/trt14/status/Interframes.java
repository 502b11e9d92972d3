package br.jus.trt14.status;

/**
 * State shared between the windows and the converter.
 */
public class Interframes {

	/**
	 * False turns the colours of the converted document into grey.
	 */
	public static boolean MANTER_CORES = false;
}
