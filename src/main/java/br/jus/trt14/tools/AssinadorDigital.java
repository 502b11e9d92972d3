/*
 * Signs a PDF in place. assinar(String) checks the keystore path and password from Preferences and
 * loads the PKCS#12 keystore, then the private overload adds a detached CMS signature and saves
 * the file incrementally over itself. Each failure along the way ends in a warning dialog and a
 * false result rather than an exception. Converter calls it for each part it makes, and
 * TelaConvertendo for the joined file.
 */
package br.jus.trt14.tools;

import br.jus.trt14.gui.Otimizar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.JOptionPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs a PDF with a detached CMS signature, with the key of the PKCS#12 keystore named in the
 * preferences. The keystore stands in for the signer's token or smart card.
 */
public class AssinadorDigital {

	/**
	 * Signs the PDF in place. When it cannot, the file stays unsigned and the user is told why.
	 */
	public static boolean assinar(String caminho) {
		String certificado = Preferences.getCertificado();
		String motivo;
		// An empty path and a missing file give separate reasons, so the user knows which
		// preference to correct.
		if (certificado.isEmpty()) {
			motivo = "nenhum certificado definido nas preferências.";
		} else if (!new File(certificado).isFile()) {
			motivo = "certificado não encontrado: " + certificado;
		} else {
			final char[] senha = Preferences.getSenhaCertificado().toCharArray();
			KeyStore repositorio;
			// Any load failure, whether a wrong password or a bad file, ends in the same message
			// below.
			try (InputStream entrada = new FileInputStream(certificado)) {
				repositorio = KeyStore.getInstance("PKCS12");
				repositorio.load(entrada, senha);
			} catch (Exception e) {
				repositorio = null;
			}
			if (repositorio == null) {
				motivo = "senha do certificado incorreta ou certificado inválido.";
			} else {
				try {
					assinar(caminho, repositorio, senha);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					motivo = e.getMessage();
				}
			}
		}
		Otimizar.optionPane.showMessageDialog(null, "O documento " + caminho + " não foi assinado: " + motivo, "Atenção!", JOptionPane.WARNING_MESSAGE);
		return false;
	}

	private static void assinar(String caminho, KeyStore repositorio, char[] senha) throws Exception {
		// Only the first alias is used, so in a keystore with several entries the signing key is
		// whichever one is listed first.
		String alias = Collections.list(repositorio.aliases()).get(0);
		final PrivateKey chave = (PrivateKey) repositorio.getKey(alias, senha);
		final Certificate[] cadeia = repositorio.getCertificateChain(alias);
		File arquivo = new File(caminho);
		// All bytes are read first so the loaded document no longer depends on the file, which the
		// output stream below truncates before writing.
		try (PDDocument documento = Loader.loadPDF(Files.readAllBytes(arquivo.toPath()))) {
			PDSignature assinatura = new PDSignature();
			assinatura.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			// With the detached subfilter, PDFBox hands sign the signed byte ranges, and the CMS
			// signature must not contain them.
			assinatura.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			assinatura.setName(((X509Certificate) cadeia[0]).getSubjectX500Principal().getName());
			assinatura.setSignDate(Calendar.getInstance());
			documento.addSignature(assinatura, new SignatureInterface() {
				@Override
				public byte[] sign(InputStream conteudo) throws IOException {
					try {
						CMSSignedDataGenerator gerador = new CMSSignedDataGenerator();
						// The signature uses SHA-256 with RSA, made with the private key and the
						// first certificate of the chain.
						gerador.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(new JcaContentSignerBuilder("SHA256withRSA").build(chave), (X509Certificate) cadeia[0]));
						// The whole chain goes into the signature so that a verifier can build the
						// path to its issuer.
						gerador.addCertificates(new JcaCertStore(Arrays.asList(cadeia)));
						// false leaves the content out of the CMS structure, as the detached
						// subfilter requires.
						return gerador.generate(new CMSProcessableByteArray(IOUtils.toByteArray(conteudo)), false).getEncoded();
					} catch (Exception e) {
						// SignatureInterface allows only IOException, so other failures are
						// wrapped in one.
						throw new IOException(e);
					}
				}
			});
			try (OutputStream saida = new FileOutputStream(arquivo)) {
				// An incremental save appends the signature revision to the original bytes, which
				// are written back to the same path.
				documento.saveIncremental(saida);
			}
		}
	}
}
