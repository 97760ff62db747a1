package com.intellij.ide.license.check;

import com.intellij.licensing.data.LicenseInfo;
import com.intellij.licensing.data.TermLicenseInfo;
import com.jetbrains.ls.certificate.CertificateChainVerifier;
import com.jetbrains.ls.licensing.Box;
import com.jetbrains.ls.util.Pair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Licence keys and trial records. As stored, the hidden strings of LicenseChecker, TrialValidator and
 * CertificateChainVerifier are empty and their class initialisers fail: that failure (an
 * ExceptionInInitializerError, later a NoClassDefFoundError, both LinkageErrors) is the refusal every case meets.
 */
public class LicenseCheckTest {
  private static final long DAY = 24 * 3600 * 1000L;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A licence record answering the named methods with the given values, false or null elsewhere. */
  private static <T extends LicenseInfo> T record(Class<T> type, Map<String, Object> answers) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
      answers.getOrDefault(method.getName(), method.getReturnType() == boolean.class ? false : null)));
  }

  @Test
  public void malformedExpiredAndEarlyTrialRecordsAreRefused() {
    Date base = new Date();
    LicenseInfo malformed = record(LicenseInfo.class, Map.of("isMalformed", true));
    LicenseInfo expired = record(LicenseInfo.class, Map.of("isActive", true, "isExpired", true,
                                                           "getExpirationDate", new Date(base.getTime() - DAY)));
    TermLicenseInfo beforeBase = record(TermLicenseInfo.class, Map.of("isActive", true,
                                                                      "getValidUntil", new Date(base.getTime() - DAY)));
    // With the strings in place these would throw LicenseFormatException, ExpirationException and DateBeforeBaseException.
    for (LicenseInfo info : List.of(malformed, expired, beforeBase)) {
      assertThrows(LinkageError.class, () -> new RenewableTrialValidator(base).validate(info));
    }
  }

  private static void keytool(File dir, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                                                   "-keystore", "ks.p12", "-storetype", "PKCS12", "-storepass", "secret"));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(output, 0, process.waitFor());
  }

  @Test
  public void keyUnderSelfMadeCertificateChainIsRefused() throws Exception {
    File dir = folder.getRoot();
    keytool(dir, "-genkeypair", "-keyalg", "RSA", "-alias", "root", "-dname", "CN=Self-made root", "-ext", "bc:c");
    keytool(dir, "-genkeypair", "-keyalg", "RSA", "-alias", "leaf", "-dname", "CN=Self-made leaf");
    keytool(dir, "-certreq", "-alias", "leaf", "-file", "leaf.csr");
    keytool(dir, "-gencert", "-alias", "root", "-infile", "leaf.csr", "-outfile", "leaf.cer");
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(new File(dir, "ks.p12"))) {
      store.load(in, "secret".toCharArray());
    }
    byte[] licence = "{}".getBytes(StandardCharsets.UTF_8);
    Signature signer = Signature.getInstance("SHA256withRSA");
    signer.initSign((PrivateKey)store.getKey("leaf", "secret".toCharArray()));
    signer.update(licence);
    Base64.Encoder base64 = Base64.getEncoder();
    String key = String.join("-", base64.encodeToString(licence), base64.encodeToString(signer.sign()),
                             base64.encodeToString(Files.readAllBytes(new File(dir, "leaf.cer").toPath())));

    // With its strings in place LicenseChecker would throw com.intellij.ide.license.LicenseException.
    assertThrows(LinkageError.class, () -> new LicenseChecker(key));
    // The real root certificate is hidden in LicenseChecker; none is given here.
    assertThrows(LinkageError.class,
                 () -> new CertificateChainVerifier(new Pair<>(new byte[0], new byte[0])).verify(Box.of(key)));
  }
}
