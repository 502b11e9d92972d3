/*
 * Runs Ghostscript on a page range of the input to shrink it, then splits the result into parts
 * that fit the size limit for the chosen purpose, and signs each part when signing is on.
 * converter starts the process and polls its log, both to report how many pages are done and to
 * react to the static cancelar flag. It then hands the temporary output to dividir, which measures
 * page ranges through tamanho and builds them through paginas. The constructor resets cancelar, so
 * a run on an older instance made before a cancel stops at its first check.
 */
package br.jus.trt14.converter;

import br.jus.trt14.gui.Otimizar;
import br.jus.trt14.status.Interframes;
import br.jus.trt14.tools.AssinadorDigital;
import br.jus.trt14.tools.Preferences;
import br.jus.trt14.tools.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Compresses the pages primeiraPagina..ultimaPagina of a PDF with Ghostscript and splits the result
 * by the purpose's size: 0 PJE 3 MB, 1 Proad 5 MB, 2 Outros tamanhoArquivo MB, 3 Não Dividir.
 */
public class Converter {

	/**
	 * Once set, the running conversion stops and its outputs are removed. A new Converter clears
	 * it.
	 */
	public static volatile boolean cancelar = false;

	private final String entrada;
	private final String saida;
	private final String nivelCompactacao;
	private final int finalidade;
	private final float tamanhoArquivo;
	private final int primeiraPagina;
	private final int ultimaPagina;
	private final boolean reduzirImagens;

	public Converter(String entrada, String saida, String nivelCompactacao, Integer finalidade, float tamanhoArquivo, int primeiraPagina, int ultimaPagina, boolean reduzirImagens) {
		this.entrada = entrada;
		this.saida = saida;
		this.nivelCompactacao = nivelCompactacao;
		this.finalidade = finalidade;
		this.tamanhoArquivo = tamanhoArquivo;
		this.primeiraPagina = primeiraPagina;
		this.ultimaPagina = ultimaPagina;
		this.reduzirImagens = reduzirImagens;
		cancelar = false;
	}

	/**
	 * Both ends of the range are inclusive, so pages 3..7 give 5.
	 */
	public int getTotalPaginas() {
		return ultimaPagina - primeiraPagina + 1;
	}

	/**
	 * Converts, telling progresso how many pages Ghostscript has done. Gives the files made, or
	 * null when cancelled.
	 */
	public List<String> converter(IntConsumer progresso) throws Exception {
		// Ghostscript writes to a random temporary name, and its log sits beside it with ".log"
		// appended.
		File convertido = new File(Utils.getRandomFileName());
		File log = new File(convertido.getPath() + ".log");
		List<String> comando = new ArrayList<>(Arrays.asList("gs", "-sDEVICE=pdfwrite", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dFirstPage=" + primeiraPagina, "-dLastPage=" + ultimaPagina));
		if (reduzirImagens) {
			// Each of the three image kinds is downsampled to the dpi in nivelCompactacao. A
			// threshold of 1.0 means any image above that resolution is reduced.
			for (String tipo : new String[] { "Color", "Gray", "Mono" }) {
				comando.add("-dDownsample" + tipo + "Images=true");
				comando.add("-d" + tipo + "ImageResolution=" + nivelCompactacao);
				comando.add("-d" + tipo + "ImageDownsampleThreshold=1.0");
			}
		}
		if (!Interframes.MANTER_CORES) {
			comando.add("-sColorConversionStrategy=Gray");
			comando.add("-dProcessColorModel=/DeviceGray");
		}
		// For PDF/A output, kept colours are converted to RGB; otherwise the grey strategy set
		// just above stays in force.
		if (Preferences.isPDF1B()) {
			comando.add("-dPDFA=1");
			comando.add("-dPDFACompatibilityPolicy=1");
			if (Interframes.MANTER_CORES) {
				comando.add("-sColorConversionStrategy=RGB");
			}
		}
		comando.add("-sOutputFile=" + convertido.getAbsolutePath());
		comando.add(entrada);
		// Standard output and errors both go to the log, which is where lerLog finds the "Page "
		// lines it counts.
		Process gs = new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(log).start();
		// Every 200 ms the whole log is read again, and the number of page lines read so far is
		// reported as progress.
		while (!gs.waitFor(200, TimeUnit.MILLISECONDS)) {
			if (cancelar) {
				// The process is stopped and waited for before returning null; nothing has been
				// split or saved yet.
				gs.destroy();
				gs.waitFor();
				return null;
			}
			progresso.accept(lerLog(log, true).size());
		}
		// A zero exit code is not enough: the output file must also exist. The last log line, if
		// any, goes into the message.
		if (gs.exitValue() != 0 || !convertido.isFile()) {
			List<String> linhas = lerLog(log, false);
			throw new IOException("o Ghostscript falhou. " + (linhas.isEmpty() ? "" : linhas.get(linhas.size() - 1)));
		}
		// Reports the full count so progress reaches the total even when the last page line was
		// never read.
		progresso.accept(getTotalPaginas());
		List<String> arquivos = dividir(convertido);
		if (arquivos != null && Otimizar.assinarDigitalmente) {
			for (String arquivo : arquivos) {
				AssinadorDigital.assinar(arquivo);
			}
		}
		return arquivos;
	}

	/**
	 * The lines of Ghostscript's output; with paginas, only those that announce a page.
	 */
	private List<String> lerLog(File log, boolean paginas) throws IOException {
		List<String> linhas = new ArrayList<>();
		// ISO-8859-1 maps every byte to a character, so the log cannot fail to decode whatever
		// Ghostscript writes.
		for (String linha : Files.readAllLines(log.toPath(), StandardCharsets.ISO_8859_1)) {
			if (!paginas || linha.startsWith("Page ")) {
				linhas.add(linha);
			}
		}
		return linhas;
	}

	/**
	 * Splits into parts of whole pages, as many as fit in the purpose's size; a page larger than
	 * that is a part of its own.
	 */
	private List<String> dividir(File convertido) throws IOException {
		// ".pdf" is stripped without regard to case before the suffix is added, so "Ata.PDF"
		// becomes "Ata" plus sufixo.
		String base = (saida.toLowerCase().endsWith(".pdf") ? saida.substring(0, saida.length() - 4) : saida) + Otimizar.sufixo;
		float[] tamanhos = { 3, 5, tamanhoArquivo };
		// finalidade 0 gives 3 × 1024 × 1024 = 3145728 bytes; finalidade 3 or higher means no
		// limit.
		long limite = finalidade > 2 ? Long.MAX_VALUE : (long) (tamanhos[finalidade] * 1024 * 1024);
		List<String> arquivos = new ArrayList<>();
		// A result within the limit is copied as a single file, without loading it in PDFBox.
		if (convertido.length() <= limite) {
			Files.copy(convertido.toPath(), new File(base + ".pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
			arquivos.add(base + ".pdf");
			return arquivos;
		}
		try (PDDocument documento = Loader.loadPDF(convertido)) {
			int total = documento.getNumberOfPages();
			List<int[]> partes = new ArrayList<>();
			// Each part grows one page at a time while the larger range, saved in memory, still
			// fits. For example, if pages 1..4 take 2.9 MB and 1..5 take 3.2 MB with a 3 MB limit,
			// the first part is 1..4 and the next starts at 5.
			for (int inicio = 1; inicio <= total && !cancelar; ) {
				int fim = inicio;
				while (fim < total && !cancelar && tamanho(documento, inicio, fim + 1) <= limite) {
					fim++;
				}
				partes.add(new int[] { inicio, fim });
				inicio = fim + 1;
			}
			for (int i = 0; i < partes.size() && !cancelar; i++) {
				// A single part keeps the plain name; several parts are numbered from _parte1.
				String arquivo = partes.size() == 1 ? base + ".pdf" : base + "_parte" + (i + 1) + ".pdf";
				try (PDDocument parte = paginas(documento, partes.get(i)[0], partes.get(i)[1])) {
					parte.save(arquivo);
				}
				arquivos.add(arquivo);
			}
		}
		// When cancelled, the parts already saved are deleted and null is returned, as converter
		// does.
		if (cancelar) {
			for (String arquivo : arquivos) {
				new File(arquivo).delete();
			}
			return null;
		}
		return arquivos;
	}

	/**
	 * Measures a range by saving it to memory, so the size includes PDFBox's own overhead for that
	 * range.
	 */
	private long tamanho(PDDocument documento, int inicio, int fim) throws IOException {
		try (PDDocument parte = paginas(documento, inicio, fim)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			parte.save(bytes);
			return bytes.size();
		}
	}

	private PDDocument paginas(PDDocument documento, int inicio, int fim) throws IOException {
		Splitter divisor = new Splitter();
		divisor.setStartPage(inicio);
		divisor.setEndPage(fim);
		// A split interval equal to the range length makes the Splitter give one document holding
		// the whole range, which get(0) takes.
		divisor.setSplitAtPage(fim - inicio + 1);
		return divisor.split(documento).get(0);
	}
}
