/*
 * Builds two RSA public keys from hex constants while the class initializes, and hands out
 * Signature objects bound to the first of them. Every library call goes through reflection. A long
 * id selects a slot in a shared cache, the slot's text is XOR-decoded once, and it is then
 * resolved to a Class or Method that replaces the entry. The static initializer must fill the
 * cache with initCache before any id is resolved.
 */
package com.jetbrains.languageserver;

import base.flags.GlobalFlags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

public class SignatureVerifier {
  /**
   * Parsed as hex in the static initializer; unlike the key fields these are not final.
   */
  public static BigInteger primeG;
  public static BigInteger primeB;

  /**
   * This modulus and exponent pair forms verifyKey.
   */
  public static final BigInteger modulus;
  public static final BigInteger publicExponent;

  /**
   * This pair forms backupVerifyKey.
   */
  public static final BigInteger backupModulus;
  public static final BigInteger backupPublicExponent;
  public static final PublicKey verifyKey;
  public static final PublicKey backupVerifyKey;

  /**
   * Seven strings decoded once. Index 0 feeds the Signature lookup and the rest are parsed as hex
   * numbers.
   */
  private static final String[] constants;

  // Separator between the parts of an encoded method descriptor
  private static final int EXPR_SEP = 8;

  static {
    // Must run first: decodeString synchronizes on cache, and a null monitor throws
    // NullPointerException.
    initCache();

    String[] decoded = new String[7];
    decoded[0] = decodeConstant("");
    decoded[1] = decodeConstant("");
    decoded[2] = decodeConstant("");
    decoded[3] = decodeConstant("");
    decoded[4] = decodeConstant("");
    decoded[5] = decodeConstant("");
    decoded[6] = decodeConstant("");
    constants = decoded;

    // Each value is parsed as base 16. A non-hex constant throws outside the try block, which
    // fails class initialization.
    primeG = new BigInteger(constants[6], 16);
    primeB = new BigInteger(constants[3], 16);
    modulus = new BigInteger(constants[1], 16);
    publicExponent = new BigInteger(constants[5], 16);
    backupModulus = new BigInteger(constants[4], 16);
    backupPublicExponent = new BigInteger(constants[2], 16);

    String keyAlgorithm = decodeConstant("");
    try {
      // The null receiver means the resolved method is static; its result is cast to the
      // KeyFactory used for both keys.
      KeyFactory kf = (KeyFactory) invokeMethod(resolveMethod(2010407775755726L), null, wrapArgs(keyAlgorithm));
      verifyKey = (PublicKey) invokeMethod(resolveMethod(2486686684550721L),
              kf, wrapArgs(new RSAPublicKeySpec(modulus, publicExponent)));
      // Reuses the same id, so the Method cached by the first call is returned without another
      // lookup.
      backupVerifyKey = (PublicKey) invokeMethod(resolveMethod(2486686684550721L),
              kf, wrapArgs(new RSAPublicKeySpec(backupModulus, backupPublicExponent)));
    } catch (Exception e) {
      // Thrown from a static initializer, this surfaces as ExceptionInInitializerError and leaves
      // the class unusable.
      throw new RuntimeException(e);
    }
  }

  public static int callCount;

  /**
   * Each call makes a new Signature through a static factory named by constants[0], then passes
   * verifyKey to it through a second resolved method. Any failure is rethrown wrapped in
   * RuntimeException.
   */
  public static Signature createSignature() {
    // The count is read before the work and written back after it. A thrown exception skips the
    // increment, and increments happen only while GlobalFlags.counting is nonzero.
    int count = callCount;

    Signature sig;
    try {
      sig = (Signature) invokeMethod(resolveMethod(2657868853599335L), null, wrapArgs(constants[0]));
      invokeMethod(resolveMethod(2892518478865058L), sig, wrapArgs(verifyKey));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    if (GlobalFlags.counting != 0) {
      count++;
      callCount = count;
    }
    return sig;
  }

  // XORs each character with a repeating five-value key
  private static String decodeConstant(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 88; break;
        case 1: key = 41; break;
        case 2: key = 50; break;
        case 3: key = 83; break;
        default: key = 97; break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

  // Invokes the method, rethrowing whatever the target itself threw
  private static Object invokeMethod(Method method, Object receiver, Object[] args) throws Exception {
    try {
      return method.invoke(receiver, args);
    } catch (InvocationTargetException e) {
      throw SignatureVerifier.<RuntimeException>sneakyThrow(e.getTargetException());
    }
  }

  // Decodes the cache entry whose index is held in the top 16 bits of the id; the rest of the id carries the key
  private static int decodeString(long l) {
    synchronized(cache) {
      try {
        int index = (int) (l >>> 48);

        Object o = cache[index];
        // A slot that is already flagged, such as preset slot 5, is returned without decoding.
        if (cacheFilled[index]) return index;

        int xor;
        switch((int) (l & 63)) {
          case 0: xor = 9; break;
          case 1: xor = 21; break;
          case 2: xor = 5; break;
          case 3: xor = 1; break;
          case 4: xor = 50; break;
          case 5: xor = 43; break;
          case 6: xor = 0; break;
          case 7: xor = 27; break;
          case 8: xor = 16; break;
          case 9: xor = 2; break;
          case 10: xor = 40; break;
          case 11: xor = 59; break;
          case 12: xor = 8; break;
          case 13: xor = 24; break;
          case 14: xor = 11; break;
          case 15: xor = 25; break;
          case 16: xor = 12; break;
          case 17: xor = 31; break;
          case 18: xor = 63; break;
          case 19: xor = 56; break;
          case 20: xor = 57; break;
          case 21: xor = 30; break;
          case 22: xor = 4; break;
          case 23: xor = 22; break;
          case 24: xor = 6; break;
          case 25: xor = 28; break;
          case 26: xor = 33; break;
          case 27: xor = 35; break;
          case 28: xor = 62; break;
          case 29: xor = 41; break;
          case 30: xor = 26; break;
          case 31: xor = 61; break;
          case 32: xor = 37; break;
          case 33: xor = 13; break;
          case 34: xor = 18; break;
          case 35: xor = 46; break;
          case 36: xor = 17; break;
          case 37: xor = 58; break;
          case 38: xor = 39; break;
          case 39: xor = 19; break;
          case 40: xor = 10; break;
          case 41: xor = 38; break;
          case 42: xor = 47; break;
          case 43: xor = 42; break;
          case 44: xor = 3; break;
          case 45: xor = 51; break;
          case 46: xor = 23; break;
          case 47: xor = 34; break;
          case 48: xor = 7; break;
          case 49: xor = 14; break;
          case 50: xor = 54; break;
          case 51: xor = 49; break;
          case 52: xor = 45; break;
          case 53: xor = 60; break;
          case 54: xor = 15; break;
          case 55: xor = 36; break;
          case 56: xor = 53; break;
          case 57: xor = 48; break;
          case 58: xor = 29; break;
          case 59: xor = 52; break;
          case 60: xor = 32; break;
          case 61: xor = 20; break;
          case 62: xor = 44; break;
          case 63: xor = 55; break;
          default: xor = 0; break;
        }

        int[] xors = new int[6];
        for(int i = 0; i < xors.length; i++) {
          int j = (xors.length - i) * 7 - 1;
          int k = (int) ((l & (127L << j)) >>> j) - xor;
          xors[i] = k < 0? k + 128: k;
        }

        char[] chars = ((String) o).toCharArray();

        decode:
        while (true) {
          for(int i = 0; i < chars.length; i++) {
            int xorIndex = xors[i % xors.length];
            if (xorIndex == 0) continue decode;
            chars[i] ^= xorIndex;
          }

          cache[index] = new String(chars).intern();
          cacheFilled[index] = true;
          return index;
        }
      } catch (Throwable t) {
        // Any failure, such as an out-of-range index or a non-string entry, becomes
        // IllegalMonitorStateException.
        throw new IllegalMonitorStateException();
      }
    }
  }
  /**
   * Each slot moves from encoded text to decoded text, and then to a resolved Class or Method.
   */
  private static Object[] cache;
  private static boolean[] cacheFilled;
  /**
   * Slot 5 holds void.class and is flagged as decoded, so resolveClass returns it directly;
   * Class.forName cannot load the primitive void.
   */
  private static void initCache() {
    cacheFilled = new boolean[11];
    cache = new Object[11];

    cache[0] = "";
    cache[1] = "";
    cache[2] = "";
    cache[3] = "";
    cache[4] = "";
    cache[5] = void.class;
    cacheFilled[5] = true;
    cache[6] = "";
    cache[7] = "";
    cache[8] = "";
    cache[9] = "";
    cache[10] = "";
  }
  /**
   * If the decoded slot still holds a name, the class is loaded and cached in place of the string.
   * Only the message text of a load failure is kept.
   */
  private static Class resolveClass(long l) {
    int index = decodeString(l);
    Object key = cache[index];
    try {
      if (key instanceof String) {
        Class c = Class.forName((String) key);
        cache[index] = c;
        return c;
      }
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
    return (Class) key;
  }


  /**
   * Wraps a single argument in an array for Method.invoke.
   */
  private static Object[] wrapArgs(Object obj) {
    return new Object[] {
            obj
    };
  }

  /**
   * Matches on name, identical return type, parameter count and each parameter type, searching
   * only the methods clazz declares itself. params must hold at least paramCount entries.
   */
  private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] params) {
    Method[] methodList = clazz.getDeclaredMethods();

    search:
    for (Method m : methodList) {

      if (!m.getName().equals(name)) continue;

      if (m.getReturnType() != returnType) continue;

      Class[] paramTypes = m.getParameterTypes();
      if (paramTypes.length != paramCount) continue;

      for (int j = 0; j < paramCount; j++) {

        if (paramTypes[j] != params[j]) continue search;
      }

      return m;
    }
    return null;
  }

  /**
   * Searches the class first, then its superinterfaces depth-first; superclasses are not searched.
   */
  private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] params) {
    Method method = findDeclaredMethod(clazz, name, returnType, paramCount, params);
    if (method != null) return method;

    Class[] ifaces = clazz.getInterfaces();

    if (ifaces != null) {
      for (int i = 0; i < ifaces.length; i++) {
        Class iface = ifaces[i];
        Method m = findMethodInHierarchy(iface, name, returnType, paramCount, params);
        if (m != null)
          return m;
      }
    }
    return null;
  }

  /**
   * The decoded slot holds a class id, then a separator and the method name, then each parameter
   * id followed by a separator, ending with the return type's id. Ids are base-36 longs. For
   * example, a name followed by "b", separator, "c", separator counts two ids, giving one
   * parameter b and return type c.
   */
  private static Method resolveMethod(long l) {
    int index = decodeString(l);
    Object cached = cache[index];

    if (cached instanceof String) {
      String key = (String) cached;

      int start = key.indexOf(EXPR_SEP);
      Class clazz = resolveClass(Long.parseLong(key.substring(0, start), 36));
      start++;

      int oldStart = start;
      start = key.indexOf(EXPR_SEP, start);
      String methodName = key.substring(oldStart, start);
      int nameEnd = start;

      int paramCount = -1;
      do {
        paramCount++;
        start++;
      } while ((start = key.indexOf(EXPR_SEP, start)) > -1);

      // The last encoded class is the return type
      Class[] paramTypes = new Class[paramCount - 1];
      Class returnType = null;

      start = nameEnd + 1;
      for (int i = 0; i < paramCount; i++) {
        int end = key.indexOf(EXPR_SEP, start);
        Class clazz1 = resolveClass(Long.parseLong(key.substring(start, end), 36));
        if (i < paramTypes.length) {
          paramTypes[i] = clazz1;
        } else {
          returnType = clazz1;
        }
        start = end + 1;
      }

      // Walks up the superclasses until a match is found, a class with the constant name is
      // reached, or there is no superclass left.
      Class searchClass = clazz;
      while (true) {
        Method m = findDeclaredMethod(searchClass, methodName, returnType, paramTypes.length, paramTypes);

        if (m != null) {
          cache[index] = m;
          return m;
        }

        String searchClassName = searchClass.getName();
        if (searchClassName.equals("")) break;

        searchClass = searchClass.getSuperclass();
        if (searchClass == null) {
          resolveClass(1713327412624768L);
          break;
        }
      }
      // When nothing matches, the thrown message lists the class, return type, name and parameter
      // types.
      StringBuffer sb = new StringBuffer();
      sb.append("");
      sb.append(clazz.getName());
      sb.append(' ');
      sb.append(returnType.getName());
      sb.append(' ');
      sb.append(methodName);
      sb.append('(');
      for (int i = 0; i < paramTypes.length; i++) {
        sb.append(paramTypes[i].getName());
        if ((i + 1) < paramTypes.length) sb.append("");
      }
      sb.append(')');

      throw new RuntimeException(sb.toString());

    } else {
      // A Method cached by an earlier call is returned directly.
      return (Method) cached;
    }

  }

  /**
   * The cast to T is erased, so checked exceptions pass through without being declared. The
   * returned type only lets callers write throw.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
