/*
 * Checks a three-part text value against a certificate chain and, when every check passes, returns
 * its first part as text. verify splits the input and turns each part into bytes. It parses a root
 * certificate and a collection of CRLs from the two byte arrays held by the Pair2, then builds a
 * certification path from the parsed certificate to that root. It then asks each CRL about the
 * certificate and checks the signature part over the first part's bytes. Nearly every library call
 * goes through invoke, which resolves a Method from a numeric id via resolveMethod, decodeString
 * and loadClass, all sharing the static cache and cacheFilled arrays, which the static initializer
 * fills first.
 */
package com.jetbrains.ls.certificate;

import com.jetbrains.ls.licensing.Box;
import com.jetbrains.ls.licensing.Pair2;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class CertificateChainVerifier {

  /**
   * Holds the root certificate bytes in first and the CRL bytes in second; both are read as byte
   * arrays on every verify call.
   */
  private final Pair2 chainSource;
  public static boolean cancelled;
  /**
   * Assigned the first of the two extra strings decoded by the static initializer; secondaryTag
   * gets the second.
   */
  protected static final String defaultTag;
  protected static final String secondaryTag;
  protected static final String emptyString = "";

  public CertificateChainVerifier(Pair2 chainSource) {
    this.chainSource = chainSource;
  }

  /**
   * Requires the boxed value to be a String that splits into exactly three parts: license text,
   * signature and certificate, in that order. Every failing check throws a plain Exception whose
   * message comes from stringTable, so callers can tell failures apart only by message; on success
   * the license bytes come back decoded as a string in a Box.
   */
  public Box verify(final Box source) throws Exception {
    final String[] split = ((String) source.get()).split(emptyString);
    if (split.length != 3) {
      throw new Exception(stringTable[1]);
    }
    String lic = split[0];
    String sig = split[1];
    // The same id converts all three parts, here and for the license and signature below, so they
    // share one byte encoding.
    byte[] cert = (byte[]) invoke(10536241369181733L, null, wrapArg(split[2]));

    // One factory parses both the CRL collection and the two certificates below.
    final CertificateFactory cf = (CertificateFactory) invoke(9707637702865601L, null, wrapArg(stringTable[8]));

    final Collection<CRL> certificateCRLS = (Collection<CRL>)
      invoke(8772575944420873L, cf, wrapArg(new ByteArrayInputStream((byte[]) chainSource.second)));

    final X509Certificate certificate =
      (X509Certificate) invoke(7568758070130691L, cf, wrapArg(new ByteArrayInputStream(cert)));

    // The root is parsed from chainSource.first and becomes the only trust anchor for the path
    // build.
    final X509Certificate rootCA =
      (X509Certificate) invoke(7568758070130691L, cf, wrapArg(new ByteArrayInputStream((byte[]) chainSource.first)));

    boolean verified = false;

    // Any exception in this block, from the selector, the parameters or the builder, is swallowed
    // and leaves verified false, so every chain failure surfaces as the single stringTable[5]
    // error below.
    try {

      final X509CertSelector selector = new X509CertSelector();
      invoke(11257157097457624L, selector, wrapArg(certificate));

      final PKIXBuilderParameters prms =
        new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(rootCA, null)), selector);
      invoke(8426878927956668L, prms, boolArgs(false));

      invoke(8464692952593354L, prms, wrapArg(invoke(10132477211443114L, certificate, emptyArgs())));

      // The collection store is created over an empty HashSet, so it contributes no certificates
      // of its own to the build.
      invoke(10831618755735639L, prms, wrapArg(invoke(7913119309398801L, null,
                                                      twoArgs(stringTable[0], new CollectionCertStoreParameters(new HashSet<Object>())))));

      final Object pathBuilder = invoke(11259487910929712L, null, wrapArg(stringTable[2]));

      final Object pathBuilderResult = invoke(11573833002442173L, pathBuilder, wrapArg(prms));

      final CertPath path = (CertPath) invoke(9121873867171264L, pathBuilderResult, emptyArgs());

      // A build that returns without throwing but yields a null path also counts as a failure.
      verified = path != null;

    } catch (Exception ignore) {
    }

    if (!verified) {
      throw new Exception(stringTable[5]);
    }


    // Runs only after the chain is accepted; a true answer from any CRL for this certificate
    // aborts with stringTable[4], and an empty CRL collection passes.
    for (final CRL crl : certificateCRLS) {
      if ((Boolean) invoke(6902013160321961L, crl, wrapArg(certificate))) {
        throw new Exception(stringTable[4]);
      }
    }

    byte[] licBytes = (byte[]) invoke(10536241369181733L, null, wrapArg(lic));
    // The Signature instance is configured with the certificate, fed the license bytes and then
    // checked against the signature bytes; these three calls must run in that order for the check
    // to cover the license.
    final Signature sig0 = (Signature) invoke(7642668183288734L, null, wrapArg(stringTable[3]));
    invoke(9353170083410425L, sig0, wrapArg(certificate));
    invoke(7114044866151752L, sig0, wrapArg(licBytes));
    byte[] sigBytes = (byte[]) invoke(10536241369181733L, null, wrapArg(sig));
    verified = (Boolean) invoke(10308724959288773L, sig0, wrapArg(sigBytes));


    if (!verified) {
      throw new Exception(stringTable[6]);
    }

    // The charset name comes from stringTable[7]; the decoded bytes are the same ones the
    // signature was checked over.
    return Box.of(new String(licBytes, Charset.forName(stringTable[7])));
  }

  // Resolves the method behind an encoded id and calls it, passing on whatever the call throws.
  private static Object invoke(long methodId, Object target, Object[] args) throws Exception {
    Method method = resolveMethod(methodId);
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      // sneakyThrow's cast to T is erased, so the target exception leaves unwrapped with its own
      // type, even when checked, rather than as an InvocationTargetException.
      throw sneakyThrow(e.getTargetException());
    }
  }

  /**
   * Nine entries, filled once by the static initializer and indexed directly by verify.
   */
  private static final String[] stringTable;
  /**
   * An entry starts as an encoded String, is replaced in place by its decoded String, then by a
   * Class or Method once resolved; cacheFilled marks entries already decoded.
   */
  private static Object[] cache;
  private static boolean[] cacheFilled;
  // Decodes the cached entry in place, using key bits packed into the id; returns its index.
  private static int decodeString(long value) {
    // Locks on the cache array so two threads cannot decode the same entry twice, which would XOR
    // it back to its encoded form.
    synchronized (cache) {
      try {
        // The id packs three fields: bits 48 and up give the cache index, the low six bits pick a
        // base code from the switch below, and bits 6 through 47 hold six seven-bit key values.
        int decodedIndex = (int) (value >>> 48);
        Object cached = cache[decodedIndex];
        // Entries already decoded, including the preset class slots 2 and 5, return at once, which
        // makes repeated decodes harmless.
        if (cacheFilled[decodedIndex]) return decodedIndex;
        int code;
        switch ((int) (value & 63)) {
        case 0: code = 53; break;
        case 1: code = 41; break;
        case 2: code = 4; break;
        case 3: code = 54; break;
        case 4: code = 62; break;
        case 5: code = 25; break;
        case 6: code = 21; break;
        case 7: code = 46; break;
        case 8: code = 20; break;
        case 9: code = 22; break;
        case 10: code = 3; break;
        case 11: code = 15; break;
        case 12: code = 61; break;
        case 13: code = 55; break;
        case 14: code = 47; break;
        case 15: code = 37; break;
        case 16: code = 40; break;
        case 17: code = 56; break;
        case 18: code = 35; break;
        case 19: code = 39; break;
        case 20: code = 24; break;
        case 21: code = 10; break;
        case 22: code = 42; break;
        case 23: code = 14; break;
        case 24: code = 11; break;
        case 25: code = 5; break;
        case 26: code = 51; break;
        case 27: code = 16; break;
        case 28: code = 27; break;
        case 29: code = 52; break;
        case 30: code = 26; break;
        case 31: code = 9; break;
        case 32: code = 43; break;
        case 33: code = 38; break;
        case 34: code = 44; break;
        case 35: code = 60; break;
        case 36: code = 28; break;
        case 37: code = 63; break;
        case 38: code = 33; break;
        case 39: code = 45; break;
        case 40: code = 57; break;
        case 41: code = 17; break;
        case 42: code = 59; break;
        case 43: code = 58; break;
        case 44: code = 2; break;
        case 45: code = 19; break;
        case 46: code = 13; break;
        case 47: code = 49; break;
        case 48: code = 8; break;
        case 49: code = 48; break;
        case 50: code = 1; break;
        case 51: code = 30; break;
        case 52: code = 36; break;
        case 53: code = 7; break;
        case 54: code = 18; break;
        case 55: code = 32; break;
        case 56: code = 31; break;
        case 57: code = 50; break;
        case 58: code = 29; break;
        case 59: code = 34; break;
        case 60: code = 6; break;
        case 61: code = 12; break;
        case 62: code = 23; break;
        default: code = 0; break;
        }
        int[] codes = new int[6];
        for (int i = 0; i < 6; i++) {
          int shift = 7 * (6 - i) - 1;
          // Each field is taken minus the base code and wrapped into 0..127; for example a field
          // of 20 with base code 53 gives 20 - 53 = -33, plus 128, so 95. Shifts run from 41 for i
          // = 0 down to 6 for i = 5.
          codes[i] = ((int) ((value & (127L << shift)) >>> shift)) - code;
          if (codes[i] < 0) codes[i] += 128;
        }
        char[] chars = ((String) cached).toCharArray();
        restart:
        while (true) {
          // Character i is XORed with key value i mod 6, so the six values repeat along the
          // string.
          for (int i = 0; i < chars.length; i++) {
            int offset = codes[i % codes.length];
            if (offset == 0) continue restart;
            chars[i] ^= offset;
          }
          // The decoded string is interned and cached and the flag set, so later calls return the
          // index without decoding.
          cache[decodedIndex] = new String(chars).intern();
          cacheFilled[decodedIndex] = true;
          return decodedIndex;
        }
      } catch (Throwable e) {
        throw new IllegalMonitorStateException();
      }
    }
  }
  static {
    // Forty-two slots; every id used by the methods below must carry an index under 42 in its top
    // bits.
    cache = new Object[42];
    cacheFilled = new boolean[cache.length];
    Object[] raw = cache;
    /* fill up cache */
    raw[0] = ("");
    raw[1] = ("");
    // Primitive classes are stored ready-made and marked filled, since Class.forName cannot load
    // them by name.
    raw[2] = boolean.class;
    cacheFilled[2] = true;
    raw[3] = ("");
    raw[4] = ("");
    raw[5] = void.class;
    cacheFilled[5] = true;
    raw[6] = ("");
    raw[7] = ("");
    raw[8] = ("");
    raw[9] = ("");
    raw[10] = ("");
    raw[11] = ("");
    raw[12] = ("");
    raw[13] = ("");
    raw[14] = ("");
    raw[15] = ("");
    raw[16] = ("");
    raw[17] = ("");
    raw[18] = ("");
    raw[19] = ("");
    raw[20] = ("");
    raw[21] = ("");
    raw[22] = ("");
    raw[23] = ("");
    raw[24] = ("");
    raw[25] = ("");
    raw[26] = ("");
    raw[27] = ("");
    raw[28] = ("");
    raw[29] = ("");
    raw[30] = ("");
    raw[31] = ("");
    raw[32] = ("");
    raw[33] = ("");
    raw[34] = ("");
    raw[35] = ("");
    raw[36] = ("");
    raw[37] = ("");
    raw[38] = ("");
    raw[39] = ("");
    raw[40] = ("");
    raw[41] = ("");
    /* fill up string table */
    stringTable = new String[9];
    String defaultValue = null;
    String secondaryValue = null;
    String string = "";
    // data is a state counter: 8 for defaultValue, then 9 for secondaryValue, then -1 (the default
    // case) for slot 0, then 0 through 7 for slots 1 through 8, where case 7 ends the loop.
    int data = 8;
    int decodedIndex = 0;
    out:
    while (true) {
      boolean ignore = true;
      char[] chars = string.toCharArray();
      int i = 0;
      int iEnd = chars.length;
      if (iEnd <= 1) ignore = false;
      // The ignore flag alternates so each character in turn is XORed exactly once, stepping i
      // forward, until i reaches the end.
      while (true) {
        if (!ignore) {
          // The key depends only on i mod 5, so it repeats every five characters.
          chars[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 'z' : 'c' : 'c' : '(' : 127;
          i++;
          ignore = true;
          continue;
        }
        if (iEnd <= i) break;
        ignore = false;
      }
      string = new String(chars).intern();
      switch (data) {
      case 0:
        stringTable[decodedIndex] = string;
        decodedIndex = 2;
        string = "";
        data = 1;
        continue out;
      case 1:
        stringTable[decodedIndex] = string;
        decodedIndex = 3;
        string = "";
        data = 2;
        continue out;
      case 2:
        stringTable[decodedIndex] = string;
        decodedIndex = 4;
        string = "";
        data = 3;
        continue out;
      case 3:
        stringTable[decodedIndex] = string;
        decodedIndex = 5;
        string = "";
        data = 4;
        continue out;
      case 4:
        stringTable[decodedIndex] = string;
        decodedIndex = 6;
        string = "";
        data = 5;
        continue out;
      case 5:
        stringTable[decodedIndex] = string;
        decodedIndex = 7;
        string = "";
        data = 6;
        continue out;
      case 6:
        stringTable[decodedIndex] = string;
        decodedIndex = 8;
        string = "";
        data = 7;
        continue out;
      case 7:
        stringTable[decodedIndex] = string;
        break out;
      case 8:
        defaultValue = string;
        string = "";
        data = 9;
        continue out;
      case 9:
        secondaryValue = string;
        string = "";
        data = -1;
        continue out;
      default:
        stringTable[decodedIndex] = string;
        decodedIndex = 1;
        string = "";
        data = 0;
        continue out;
      }
    }
    // The static finals are assigned once, after the loop, from the locals it filled.
    defaultTag = defaultValue;
    secondaryTag = secondaryValue;
  }
  /**
   * Decodes the entry, then replaces a class name with the loaded Class in the same slot, so later
   * calls for the same id skip Class.forName; a failed load is rethrown as a RuntimeException
   * carrying only the original's text.
   */
  private static Class loadClass(long value) {
    int decodedIndex = decodeString(value);
    Object cached = cache[decodedIndex];
    try {
      if (cached instanceof String) {
        cached = Class.forName((String) cached);
        cache[decodedIndex] = cached;
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
    return (Class) cached;
  }
  private static Object[] emptyArgs() {
    return new Object[0];
  }
  private static Object[] twoArgs(Object arg1, Object arg2) {
    return new Object[] {arg1, arg2};
  }
  private static Object[] boolArgs(boolean arg) {
    return new Object[] {arg ? Boolean.TRUE : Boolean.FALSE};
  }
  private static Object[] wrapArg(Object arg) {
    return new Object[] {arg};
  }
  /**
   * Matches exact name, exact return type and exact parameter types by identity, looking only at
   * methods declared by ownerClass itself; returns the first match in getDeclaredMethods order, or
   * null. argumentClasses must have at least arity entries.
   */
  private static Method findMethod(Class ownerClass, String methodName, Class resultClass, int arity, Class[] argumentClasses) {
    Method[] methods = ownerClass.getDeclaredMethods();
    out:
    for (int methodsIndex = 0; methodsIndex < methods.length; methodsIndex++) {
      Method method = methods[methodsIndex];
      if (!method.getName().equals(methodName) || method.getReturnType() != resultClass) continue out;
      Class[] parameterTypes = method.getParameterTypes();
      if (parameterTypes.length != arity) continue out;
      for (int i = 0; i < arity; i++) {
        if (parameterTypes[i] != argumentClasses[i]) continue out;
      }
      return method;
    }
    return null;
  }
  private static Method findMethodInInterfaces(Class ownerClass, String methodName, Class resultClass, int arity, Class[] argumentClasses) {
    Method result = findMethod(ownerClass, methodName, resultClass, arity, argumentClasses);
    if (result != null) return result;
    Class[] interfaces = ownerClass.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++) {
        result = findMethodInInterfaces(interfaces[i], methodName, resultClass, arity, argumentClasses);
        if (result != null) return result;
      }
    }
    return null;
  }
  // The decoded entry holds '\b'-terminated tokens: owner class id, method name, argument class ids, result class id.
  private static Method resolveMethod(long value) {
    int decodedIndex = decodeString(value);
    Object cached = cache[decodedIndex];
    if (cached instanceof String) {
      String data = (String) cached;
      int to = data.indexOf('\b');
      String token = data.substring(0, to);
      Class ownerClass = loadClass(Long.parseLong(token, Character.MAX_RADIX));
      int from = to + 1;
      to = data.indexOf('\b', from);
      String methodName = data.substring(from, to);
      // Counts separators after the method name; each later token ends with one, so for owner,
      // name, A, B, R the count is 3, giving two argument classes and R as the result class.
      int argsCount = -1;
      int next = to;
      do {
        argsCount++;
        next++;
      } while ((next = data.indexOf('\b', next)) > -1);
      int argumentClassesCount = argsCount - 1;
      Class[] argumentClasses = new Class[argumentClassesCount];
      Class resultClass = null;
      from = to + 1;
      // Each token is a base-36 id for another cache entry, resolved through loadClass; the last
      // one read stays in resultClass.
      for (int argIndex = 0; argIndex < argsCount; argIndex++) {
        to = data.indexOf('\b', from);
        token = data.substring(from, to);
        resultClass = loadClass(Long.parseLong(token, Character.MAX_RADIX));
        if (argIndex < argumentClassesCount) argumentClasses[argIndex] = resultClass;
        from = to + 1;
      }
      // Walks from the owner up through its superclasses, since findMethod sees only declared
      // methods, so an inherited method is found on the class that declares it.
      Class currentClass = ownerClass;
      do {
        Method result = findMethod(currentClass, methodName, resultClass, argumentClassesCount, argumentClasses);
        if (result != null) {
          // The Method replaces the string in the cache, so the next resolve for this id returns
          // it through the else branch without parsing.
          cache[decodedIndex] = result;
          return result;
        }
        String currentClassName = currentClass.getName();
        if (currentClassName.equals("")) break;
        currentClass = currentClass.getSuperclass();
        if (currentClass == null) {
          loadClass(6601719268267098L);
          break;
        }
      } while (true);
      // When no class in the walk matches, the RuntimeException message lists owner, result type,
      // name and argument types.
      StringBuffer signature = new StringBuffer();
      signature.append("").append(ownerClass.getName()).append(' ').append(resultClass.getName()).append(' ').append(methodName).append('(');
      for (int argIndex = 0; argIndex < argumentClassesCount; argIndex++) {
        signature.append(argumentClasses[argIndex].getName());
        if (argIndex + 1 >= argumentClassesCount) continue;
        signature.append("");
      }
      signature.append(')');
      throw new RuntimeException(signature.toString());
    }
    else {
      return (Method) cached;
    }
  }
  /**
   * Declared to return RuntimeException so callers can write throw sneakyThrow(...); the method
   * itself never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
