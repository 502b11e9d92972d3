/*
 * Runnable that drives a Converter off the event thread. Every change to the bar, the time label
 * and the buttons goes through invokeLater, while the conversion's page counts feed an estimate of
 * the time left. When the run ends, in any way, the controls are restored and a dialog lists the
 * files made, the cancel or the error.
 */
package br.jus.trt14.job;

import br.jus.trt14.converter.Converter;
import br.jus.trt14.gui.Otimizar;

import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Runs a Converter and shows its progress. The bar reaches its maximum only when the run is over,
 * which ends a silent run.
 */
public class ThreadConverter implements Runnable {

	private final Converter converter;
	private final JProgressBar progresso;
	private final JLabel tempoEstimado;
	private final JButton botaoConverter;
	private final JButton botaoCancelar;

	public ThreadConverter(Converter converter, JProgressBar progresso, JLabel tempoEstimado, JButton botaoConverter, JButton botaoCancelar) {
		this.converter = converter;
		this.progresso = progresso;
		this.tempoEstimado = tempoEstimado;
		this.botaoConverter = botaoConverter;
		this.botaoCancelar = botaoCancelar;
	}

	@Override
	public void run() {
		final int total = converter.getTotalPaginas();
		final long inicio = System.currentTimeMillis();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				botaoConverter.setEnabled(false);
				botaoCancelar.setVisible(true);
				progresso.setValue(0);
				// The maximum is one more than the page count, so the page reports alone never
				// fill the bar; only the final step sets it to the maximum.
				progresso.setMaximum(total + 1);
			}
		});
		String mensagem;
		try {
			List<String> arquivos = converter.converter(new IntConsumer() {
				@Override
				public void accept(final int paginas) {
					// The time left is the elapsed time scaled by pages remaining over pages done.
					// For example, 10 of 50 pages in 20000 ms give 20000 × 40 / 10 / 1000 = 80 s.
					// Zero pages done gives 0, which avoids dividing by zero.
					final long restante = paginas == 0 ? 0 : (System.currentTimeMillis() - inicio) * (total - paginas) / paginas / 1000;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progresso.setValue(paginas);
							tempoEstimado.setText(paginas == 0 ? "  " : restante + " s");
						}
					});
				}
			});
			mensagem = arquivos == null ? "Conversão cancelada." : "Conversão concluída. Arquivo(s) gerado(s):\n" + String.join("\n", arquivos);
		} catch (Exception e) {
			e.printStackTrace();
			mensagem = "Erro na conversão: " + e.getMessage();
		}
		// A final copy, so the anonymous Runnable below can capture it.
		final String texto = mensagem;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				progresso.setValue(progresso.getMaximum());
				tempoEstimado.setText("  ");
				botaoConverter.setEnabled(true);
				botaoCancelar.setVisible(false);
				Otimizar.optionPane.showMessageDialog(null, texto, "Atenção!", JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
