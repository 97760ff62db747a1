/*
 * Builds an RSA public key once while the class initializes, and hands out Signature objects
 * prepared with that key. Library calls go through reflection: a long code picks a slot in the
 * shared cache, decodeIndex unmasks that slot's text on first use, and loadClass or resolveMethod
 * turn the text into a Class or Method and store it back in the slot for reuse. Exceptions from
 * reflective targets are unwrapped from InvocationTargetException before being rethrown or
 * wrapped.
 */
package com.jetbrains.languageserver;

import base.flow.FlowCounter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

/**
 * Хранит открытый ключ и создаёт подписи для проверки этим ключом.
 */
public class Verifier {
    public static final String algorithm;

    public static final String provider;

    public static final PublicKey publicKey;

    /**
     * Decimal text: index 0 goes to the signature factory, index 1 is the RSA exponent and index 2
     * the modulus, matching the RSAPublicKeySpec(modulus, exponent) order.
     */
    private static final String[] CONSTANTS;

    /**
     * A checked failure in the target, such as a bad key spec, is unwrapped and then caught below,
     * so it leaves as a RuntimeException with the real cause. Only non-Exception throwables such
     * as Errors pass out unwrapped.
     */
    private static PublicKey loadKey(String factoryArgument) throws Throwable {
        try {
            KeyFactory kf = createKeyFactory(factoryArgument);
            Object[] specArgs = wrapArgs(new RSAPublicKeySpec(
                    new BigInteger(CONSTANTS[2]),
                    new BigInteger(CONSTANTS[1])));
            Method generateMethod = resolveMethod(2316901240781123L);
            PublicKey key;
            try {
                key = (PublicKey) generateMethod.invoke(kf, specArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return key;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The receiver is null, so the resolved method must be static; its own exception is rethrown
     * unchanged.
     */
    private static KeyFactory createKeyFactory(String factoryArgument) throws Throwable {
        Object[] args = wrapArgs(factoryArgument);
        Method factoryMethod = resolveMethod(2195208326268984L);
        try {
            return (KeyFactory) factoryMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Reads FlowState.flag before any work, gets a Signature from a resolved static factory given
     * CONSTANTS[0], then invokes a second resolved method on it with publicKey. The factory is
     * invoked on every call.
     */
    public static Signature createSignature() {
        try {
            int mode = FlowState.flag;
            Signature signature;
            try {
                Object[] args = wrapArgs(CONSTANTS[0]);
                Method factoryMethod = resolveMethod(2638760456558295L);
                try {
                    signature = (Signature) factoryMethod.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] initArgs = wrapArgs(publicKey);
                Method initMethod = resolveMethod(2983172564974753L);
                try {
                    initMethod.invoke(signature, initArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                // Any Exception from either step becomes a RuntimeException; the outer catch
                // passes that, or an Error, out unchanged.
                throw new RuntimeException(e);
            }
            // The counter moves only if the flag was nonzero at entry and the signature was
            // obtained without failure.
            if (mode != 0) {
                ++FlowCounter.count;
            }
            return signature;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static int callCount;

    /**
     * Slots 0 to 4 and 6 to 10 hold String entries and stay unflagged, so decodeIndex unmasks them
     * on first use. Slot 5 holds Void.TYPE and is flagged up front, so it is never treated as text
     * and loadClass returns it as is, letting a descriptor name void as a return type.
     */
    private static void initCache() {
        cached = new boolean[11];
        Object[] newcache = new Object[11];
        cache = newcache;
        newcache[0] = "";
        newcache[1] = "";
        newcache[2] = "";
        newcache[3] = "";
        newcache[4] = "";
        newcache[5] = Void.TYPE;
        cached[5] = true;
        newcache[6] = "";
        newcache[7] = "";
        newcache[8] = "";
        newcache[9] = "";
        newcache[10] = "";
    }

    /**
     * A slot moves from masked text to plain text to the Class or Method built from it. The array
     * object is also the lock used by decodeIndex.
     */
    private static Object[] cache;

    private static boolean[] cached;

    // Снимает маску с элемента кэша по коду и возвращает его индекс.
    private static int decodeIndex(long code) {
        // The index is the code's bits 48 and up. For example, a code whose top 16 bits hold 5
        // selects the already flagged Void.TYPE slot, which is returned unchanged.
        synchronized (cache) {
            try {
                int index = (int)(code >>> 48);
                Object entry = cache[index];
                if (!cached[index]) {
                    int delta = 0;
                    // The low six bits pick a delta that is subtracted from each key field below.
                    switch ((int) (code & 0x3F)) {
                        case 0 : delta = 60; break;
                        case 21 : delta = 41; break;
                        case 42 : delta = 55; break;
                        case 63 : delta = 62; break;
                        case 1 : delta = 37; break;
                        case 22 : delta = 19; break;
                        case 43 : delta = 53; break;
                        case 2 : delta = 28; break;
                        case 23 : delta = 12; break;
                        case 44 : delta = 38; break;
                        case 3 : delta = 43; break;
                        case 24 : delta = 44; break;
                        case 45 : delta = 39; break;
                        case 4 : delta = 31; break;
                        case 25 : delta = 59; break;
                        case 46 : delta = 18; break;
                        case 5 : delta = 0; break;
                        case 26 : delta = 22; break;
                        case 47 : delta = 4; break;
                        case 6 : delta = 23; break;
                        case 27 : delta = 50; break;
                        case 48 : delta = 1; break;
                        case 7 : delta = 58; break;
                        case 28 : delta = 49; break;
                        case 49 : delta = 56; break;
                        case 8 : delta = 9; break;
                        case 29 : delta = 3; break;
                        case 50 : delta = 15; break;
                        case 9 : delta = 10; break;
                        case 30 : delta = 6; break;
                        case 51 : delta = 42; break;
                        case 10 : delta = 36; break;
                        case 31 : delta = 2; break;
                        case 52 : delta = 32; break;
                        case 11 : delta = 35; break;
                        case 32 : delta = 27; break;
                        case 53 : delta = 45; break;
                        case 12 : delta = 46; break;
                        case 33 : delta = 48; break;
                        case 54 : delta = 26; break;
                        case 13 : delta = 24; break;
                        case 34 : delta = 21; break;
                        case 55 : delta = 5; break;
                        case 14 : delta = 7; break;
                        case 35 : delta = 47; break;
                        case 56 : delta = 61; break;
                        case 15 : delta = 33; break;
                        case 36 : delta = 63; break;
                        case 57 : delta = 14; break;
                        case 16 : delta = 54; break;
                        case 37 : delta = 16; break;
                        case 58 : delta = 29; break;
                        case 17 : delta = 17; break;
                        case 38 : delta = 34; break;
                        case 59 : delta = 25; break;
                        case 18 : delta = 51; break;
                        case 39 : delta = 40; break;
                        case 60 : delta = 20; break;
                        case 19 : delta = 8; break;
                        case 40 : delta = 30; break;
                        case 61 : delta = 52; break;
                        case 20 : delta = 13; break;
                        case 41 : delta = 11; break;
                        case 62 : delta = 57; break;
                    }
                    int[] offsets = new int[6];
                    // Takes six 7-bit fields with shift = (6 - i) * 7 - 1, that is 41, 34, 27, 20,
                    // 13 and 6, and subtracts delta, wrapping into 0..127. For example, a field of
                    // 10 with a delta of 60 gives -50, then 78.
                    for (int i = 0; i < 6; ++i) {
                        int shift = (6 - i) * 7 - 1;
                        int keyByte = (int)((code & (0x7FL << shift)) >>> shift) - delta;
                        if (keyByte < 0) keyByte += 128;
                        offsets[i] = keyByte;
                    }
                    char[] chars = ((String)entry).toCharArray();
                    xor:
                    while (true) {
                        // Offsets cycle by position, so character 7 uses offsets[1].
                        for (int j = 0; j < chars.length; ++j) {
                            int offset = offsets[j % offsets.length];
                            if (offset == 0) continue xor;
                            chars[j] = (char)(chars[j] ^ offset);
                        }
                        // Once stored and flagged, a slot is never unmasked twice.
                        cache[index] = new String(chars).intern();
                        cached[index] = true;
                        return index;
                    }
                }
                return index;
            } catch (Throwable e) {
                throw new IllegalMonitorStateException();
            }
        }

    }

    /**
     * On first use the unmasked text is passed to Class.forName, and the Class replaces it in the
     * slot. A load failure becomes a RuntimeException carrying only the original exception's text.
     */
    private static Class loadClass(long code) {
        int index = decodeIndex(code);
        Object entry = cache[index];
        try {
            if (entry instanceof String) {
                Class clazz = Class.forName((String)entry);
                cache[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class)entry;
    }

    private static Object[] wrapArgs(Object arg) {
        return new Object[] { arg };
    }

    /**
     * Searches only the methods declared by clazz itself and matches name, return type and each
     * parameter type by identity. It returns the first match in getDeclaredMethods order, or null.
     */
    private static Method findMethod(Class clazz, String name, Class result, int argc, Class[] argt) {
        Method[] methods = clazz.getDeclaredMethods();
        for_methods:
        for (Method m: methods) {
            if (m.getName().equals(name) && m.getReturnType() == result) {
                Class[] mt = m.getParameterTypes();
                if (mt.length == argc) {
                    for (int i = 0; i < argc; i += 1) {
                        if (mt[i] != argt[i]) {
                            continue for_methods;
                        }
                    }
                    return m;
                }
            }
        }
        return null;
    }

    private static Method findMethodInInterfaces(Class clazz, String name, Class result, int argc, Class[] argt) {
        Method m = findMethod(clazz, name, result, argc, argt);
        if (m != null) return m;
        Class[] ifcs = clazz.getInterfaces();
        if (ifcs != null) {
            for (int i = 0; i < ifcs.length; i++) {
                m = findMethodInInterfaces(ifcs[i], name, result, argc, argt);
                if (m != null) return m;
            }
        }
        return null;
    }

    // Находит метод по описанию из кэша: класс, имя, типы параметров и возвращаемый тип.
    private static Method resolveMethod(long code) {
        int index = decodeIndex(code);
        Object entry = cache[index];
        if (entry instanceof String) {
            String descr = (String)entry;

            // The descriptor is split by the character '\010' into a base-36 class code, the
            // method name, one base-36 code per parameter type and finally one for the return
            // type, each part followed by a separator.
            int p = descr.indexOf('\010');
            Class clazz = loadClass(Long.parseLong(descr.substring(0, p), 36));
            p += 1;

            int p2 = descr.indexOf('\010', p);
            String name = descr.substring(p, p2);

            // Counts the separators after the name. For the parts C, name, P and R, count is 2 and
            // argc is 1, so argt[0] is P's class and R's class, loaded last, becomes result.
            int count = -1;
            int scan = p2;
            do {
                count += 1;
                scan += 1;
            } while ((scan = descr.indexOf('\010', scan)) > -1);
            int argc = count - 1;
            Class[] argt = new Class[argc];
            Class result = null;

            int start = p2 + 1;
            for (int i = 0; i < count; ++i) {
                int p3 = descr.indexOf('\010', start);
                result = loadClass(Long.parseLong(descr.substring(start, p3), 36));
                if (i < argc) argt[i] = result;
                start = p3 + 1;
            }

            Class c = clazz;

            // Climbs the superclass chain because findMethod sees only declared methods; a match
            // is cached so later calls skip parsing.
            do {
                Method mm = findMethod(c, name, result, argc, argt);
                if (mm != null) {
                    cache[index] = mm;
                    return mm;
                }
                if (c.getName().equals("")) break;
                c = c.getSuperclass();
                if (c == null) {
                    loadClass(1807421299633736L);
                    break;
                }
            } while (true);

            StringBuffer debug = new StringBuffer();
            debug.append("").append(clazz.getName()).append(' ').append(result.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < argc) {
                debug.append(argt[i].getName());
                if (++i < argc) debug.append("");
            }
            debug.append(')');
            throw new RuntimeException(debug.toString());
        }
        return (Method)entry;
    }

    /**
     * The cast to T is unchecked and erased, so e is thrown unchanged even when it is a checked
     * exception. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T)e;
    }

    // Снимает XOR-маску со строки; первый символ обрабатывается всегда.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 52);
                    break;
                case 1:
                    c = (char) (c ^ 69);
                    break;
                case 2:
                    c = (char) (c ^ 19);
                    break;
                case 3:
                    c = (char) (c ^ 87);
                    break;
                default:
                    c = (char) (c ^ 79);
                    break;
            }
            chars[i] = c;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        // initCache must run first because loadKey reaches decodeIndex, which locks on cache.
        // CONSTANTS is set before loadKey reads indexes 1 and 2.
        try {
            initCache();
            algorithm = decode("");
            provider = decode("");
            String[] parts = new String[3];
            parts[0] = decode("");
            parts[1] = decode("");
            parts[2] = decode("");
            CONSTANTS = parts;
            publicKey = loadKey(decode(""));
        } catch (Throwable t) {
            // Any failure aborts class initialization, and later uses of the class get
            // NoClassDefFoundError.
            throw rethrow(t);
        }
    }
}
