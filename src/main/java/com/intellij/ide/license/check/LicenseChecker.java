package com.intellij.ide.license.check;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.intellij.ide.license.LicenseException;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.util.text.DateFormatUtil;
import com.jetbrains.ls.data.LicenseData;
import com.jetbrains.ls.data.ProductData;
import com.jetbrains.ls.util.Pair;
import com.jetbrains.ls.certificate.CertificateChainVerifier;
import com.jetbrains.ls.verification.CertificateDataLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseChecker {
  private static final String lookupKeyOne;
  private static final String lookupKeyTwo;

  private static Object[] constantCache;
  
  private static boolean[] constantCached;
  
  private static final class LicenseDataLoader extends CertificateDataLoader {
    private static final String[] encodedStrings;
    
    static {
      final int[] key = {98, 11, 72, 68, 69};
      final String[] encoded = {"", ""};
      final String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        final char[] chars = encoded[n].toCharArray();
        int k = 0;
        // every character is XOR-ed with the five-value key
        do {
          chars[k] = (char) (chars[k] ^ key[k % 5]);
          k++;
        } while (k < chars.length);
        decoded[n] = new String(chars).intern();
      }
      encodedStrings = decoded;
    }
    
    LicenseDataLoader(Charset charset){
      super(new CertificateChainVerifier(new Pair<>(encodedStrings[0].getBytes(charset), encodedStrings[1].getBytes(charset))));
    }

    @Override
    protected final LicenseData parseLicense(String string){
      return (LicenseData) new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create()
          .fromJson(string, LicenseData.class);
    }
  }
  
  private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>  {
    private static final String[] messages;

    static {
      final int[] key = {15, 42, 17, 100, 69};
      final String[] encoded = {"", "", "", ""};
      final String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        final char[] chars = encoded[n].toCharArray();
        int k = 0;
        // every character is XOR-ed with the five-value key
        do {
          chars[k] = (char) (chars[k] ^ key[k % 5]);
          k++;
        } while (k < chars.length);
        decoded[n] = new String(chars).intern();
      }
      messages = decoded;
    }

    private static DateFormat newDateFormat() {
      return new SimpleDateFormat(messages[3], Locale.US);
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
      final String format = newDateFormat().format(date);
      return new JsonPrimitive(format);
    }

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
      final boolean active = Flags.active;
      if (!(jsonElement instanceof JsonPrimitive)) { 
        throw new JsonParseException(DateAdapter.messages[0]);
      }

      Date parse;
      try {
        parse = newDateFormat().parse(jsonElement.getAsString());
      }
      catch (ParseException e) {
        throw new JsonSyntaxException(jsonElement.getAsString(), e);
      }
      if (!active) {
        if (type == Date.class) {
          return parse;
        }
        else if (type == Timestamp.class) {
          return new Timestamp(parse.getTime());
        }
        else if (type == java.sql.Date.class) {
          return new java.sql.Date(parse.getTime());
        }
      }
      else if (type == Date.class) {
        return new java.sql.Date(parse.getTime());
      }
      throw new IllegalArgumentException(this.getClass() + DateAdapter.messages[1] + type);
    }

    @Override
    public String toString() {
      return DateAdapter.messages[2];
    }
  }
  
  public static boolean enabled;
  @NotNull
  private final Object license;
  private static final String[] strings;
  
  private static final int MAX_WARNING_DAYS = 3;

  static {
    initCaches();
    final int[] key = {5, 103, 112, 19, 92};
    // the two lookup keys first, then the 82 entries of strings
    final String[] encoded = {
        "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", ""
    };
    final String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      final char[] chars = encoded[n].toCharArray();
      int k = 0;
      // every character is XOR-ed with the five-value key
      do {
        chars[k] = (char) (chars[k] ^ key[k % 5]);
        k++;
      } while (k < chars.length);
      decoded[n] = new String(chars).intern();
    }
    lookupKeyOne = decoded[0];
    lookupKeyTwo = decoded[1];
    strings = new String[82];
    System.arraycopy(decoded, 2, strings, 0, 82);
  }
  
  public LicenseChecker(@NotNull String params) throws LicenseException {
    if (params == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[9], LicenseChecker.strings[7], LicenseChecker.strings[10], LicenseChecker.strings[13]));
    }
    try {
      final LicenseData loadLicense = new LicenseDataLoader(Charset.forName(LicenseChecker.strings[12])).loadLicense(params);
      if (Flags.active) {
        this.license = null;
        return;
      }
      if (loadLicense != null) {
        this.license = loadLicense;
        return;
      }
      throw new LicenseException(LicenseChecker.strings[8]);
    }
    catch (LicenseException ex) {
      throw ex;
    }
    catch (Throwable t) {
      throw new LicenseException(LicenseChecker.strings[11], t.getMessage());
    }
  }
  
  public String getLicenseeName() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(5555531623375379L);
      try {
        return (String) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public String getLicenseId() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(2459582114433486L);
      try {
        return (String) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public String getCompanyName() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(4729119231106213L);
      try {
        return (String) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public String getLicenseeEmail() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(3339941885694181L);
      try {
        return (String) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public boolean isAutoRenewing() {
    try {
      final Boolean expected = Boolean.TRUE;
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(2739171056445291L);
      final Boolean result;
      try {
        result = (Boolean) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return expected.equals(result);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public boolean isTrialLicense() {
    try {
      final Boolean expected = Boolean.TRUE;
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(3474574461383029L);
      final Boolean result;
      try {
        result = (Boolean) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return expected.equals(result);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public String getLicenseType() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(3834883229066696L);
      try {
        return (String) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public int getGraceDays() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(4947703211327837L);
      try {
        return (Integer) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  @SuppressWarnings("unchecked")
  public List<ProductData> getProducts() {
    try {
      final LicenseData value = (LicenseData)this.license;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(4390912487653580L);
      try {
        return (List<ProductData>) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  @Nullable
  public Date getExpirationDate(@NotNull final String s) {
    try {
      if (s == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[32], LicenseChecker.strings[31], LicenseChecker.strings[33], LicenseChecker.strings[30]));
      }
      final ProductData product = this.findProduct(s);
      if (!Flags.active && product == null) {
        return null;
      }
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(2944931530809811L);
      try {
        return (Date) method.invoke(product, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  @Nullable
  public Date getGraceEndDate(@NotNull final String s) {
    if (s == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[27], LicenseChecker.strings[28], LicenseChecker.strings[29], LicenseChecker.strings[26]));
    }
    final Date expirationDate = this.getExpirationDate(s);
    if (!Flags.active && expirationDate == null) {
      return null;
    }
    return addDays(expirationDate, 1);
  }
  
  @Nullable
  public Date getFallbackDate(@NotNull final String s) {
    try {
      if (s == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[36], LicenseChecker.strings[37], LicenseChecker.strings[35], LicenseChecker.strings[34]));
      }
      final ProductData product = this.findProduct(s);
      if (!Flags.active && product == null) {
        return null;
      }
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(5125223488054823L);
      try {
        return (Date) method.invoke(product, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  public boolean isProductValidOn(@NotNull final String s, @NotNull final Date date) {
    final boolean active = Flags.active;
    if (s == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[20], LicenseChecker.strings[23], LicenseChecker.strings[24], LicenseChecker.strings[22]));
    }
    if (date == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[18], LicenseChecker.strings[21], LicenseChecker.strings[25], LicenseChecker.strings[19]));
    }
    final ProductData product = this.findProduct(s);
    if (!active && product == null) {
      return false;
    }
    return isDateCovered(product, date);
  }
  
  public boolean hasProduct(@NotNull final String s) {
    if (s == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[17], LicenseChecker.strings[15], LicenseChecker.strings[16], LicenseChecker.strings[14]));
    }
    return this.findProduct(s) != null;
  }
  
  public boolean isValidWithin(@NotNull final Date date, @NotNull final String s, @NotNull final Date date2) {
    try {
      final boolean active = Flags.active;
      if (date == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[50], LicenseChecker.strings[45], LicenseChecker.strings[47], LicenseChecker.strings[43]));
      }
      if (s == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[53], LicenseChecker.strings[51], LicenseChecker.strings[49], LicenseChecker.strings[44]));
      }
      if (date2 == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[48], LicenseChecker.strings[52], LicenseChecker.strings[46], LicenseChecker.strings[42]));
      }
      final ProductData product = this.findProduct(s);
      if (!active && product == null) {
        return false;
      }
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(2944931530809811L);
      Date expiration;
      try {
        expiration = (Date) method.invoke(product, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Date reference = expiration;
      if (!active) {
        if (expiration == null) {
          return true;
        }
        expiration = addDays(expiration, 1);
        reference = date;
      }
      final boolean beforeEnd = reference.before(expiration);
      if (active) {
        return beforeEnd;
      }
      if (beforeEnd) {
        return true;
      }
      final int graceDays = getGraceDays();
      if (graceDays > 0) {
        final Date shifted = addDays(date, -graceDays);
        if (shifted.before(expiration)) {
          return true;
        }
      }
      return isDateCovered(product, date2);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  private static boolean isDateCovered(final ProductData productData, @NotNull final Date date) {
    try {
      final boolean active = Flags.active;
      Date fallbackDate;
      if (active) {
        fallbackDate = date;
      }
      else {
        if (date == null) {
          throw new IllegalArgumentException(String.format(LicenseChecker.strings[57], LicenseChecker.strings[55], LicenseChecker.strings[54], LicenseChecker.strings[56]));
        }
        final Object[] args = emptyArgs();
        final Method method = resolveMethod(5125223488054823L);
        try {
          fallbackDate = (Date) method.invoke(productData, args);
        }
        catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      if (!active && fallbackDate == null) {
        return false;
      }
      return date.before(addDays(fallbackDate, 1));
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  @Nullable
  public String getRenewalMessage(@NotNull final Date date, @NotNull final String s, @NotNull final Date date2) {
    try {
      final boolean active = Flags.active;
      if (date == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[81], LicenseChecker.strings[68], LicenseChecker.strings[62], LicenseChecker.strings[64]));
      }
      if (s == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[76], LicenseChecker.strings[72], LicenseChecker.strings[66], LicenseChecker.strings[77]));
      }
      if (date2 == null) {
        throw new IllegalArgumentException(String.format(LicenseChecker.strings[71], LicenseChecker.strings[69], LicenseChecker.strings[60], LicenseChecker.strings[61]));
      }
      final ProductData product = this.findProduct(s);
      if (!active) {
        if (product == null) {
          return null;
        }
        if (isDateCovered(product, date2)) {
          return null;
        }
      }
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(2944931530809811L);
      final Date expiration;
      try {
        expiration = (Date) method.invoke(product, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Date graceStart = expiration;
      if (!active) {
        if (expiration == null) {
          return null;
        }
        graceStart = addDays(expiration, 1);
      }
      final boolean beforeGrace = date.before(graceStart);
      int graceDays = beforeGrace ? 1 : 0;
      if (!active) {
        if (beforeGrace) {
          if (isTrialLicense()) {
            return null;
          }
          final Date warningStart = addDays(expiration, -7);
          if (date.before(warningStart)) {
            return null;
          }
          return LicenseChecker.strings[67] + DateFormatUtil.formatDate(expiration) + LicenseChecker.strings[70]
              + ApplicationInfoImpl.getShadowInstance().getVersionName() + LicenseChecker.strings[74];
        }
        graceDays = getGraceDays();
      }
      if (graceDays > 0) {
        Date graceEnd = addDays(date, -graceDays);
        if (!active) {
          if (!graceEnd.before(graceStart)) {
            return null;
          }
          graceEnd = addDays(expiration, graceDays);
        }
        int extraDays = isTrialLicense() ? 1 : 0;
        if (active || extraDays != 0) {
          if (!active) {
            extraDays = Math.max(0, Math.min(3, graceDays - 3));
          }
          final Date warningEnd = addDays(graceStart, extraDays);
          if (!date.before(warningEnd)) {
            return LicenseChecker.strings[80] + DateFormatUtil.formatDate(graceEnd) + LicenseChecker.strings[78] + LicenseChecker.strings[79]
                + ApplicationInfoImpl.getShadowInstance().getVersionName() + LicenseChecker.strings[75];
          }
          if (!active) {
            return null;
          }
        }
        return LicenseChecker.strings[63] + DateFormatUtil.formatDate(expiration) + LicenseChecker.strings[59] + LicenseChecker.strings[58]
            + DateFormatUtil.formatDate(graceEnd) + LicenseChecker.strings[73]
            + ApplicationInfoImpl.getShadowInstance().getVersionName() + LicenseChecker.strings[65];
      }
      return null;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  @NotNull
  private static Date addDays(@NotNull final Date date, final int n) {
    if (date == null) {
      throw new IllegalArgumentException(String.format(LicenseChecker.strings[5], LicenseChecker.strings[3], LicenseChecker.strings[1], LicenseChecker.strings[2]));
    }
    final Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.add(Calendar.DATE, n);
    final Date time = calendar.getTime();
    if (time == null) {
      throw new IllegalStateException(String.format(LicenseChecker.strings[0], LicenseChecker.strings[6], LicenseChecker.strings[4]));
    }
    return time;
  }
  
  @Nullable
  @SuppressWarnings("unchecked")
  private ProductData findProduct(@NotNull final String s) {
    try {
      final boolean active = Flags.active;
      Object source = s;
      if (!active) {
        if (source == null) {
          throw new IllegalArgumentException(String.format(LicenseChecker.strings[40], LicenseChecker.strings[38], LicenseChecker.strings[39], LicenseChecker.strings[41]));
        }
        source = this.license;
      }
      final LicenseData value = (LicenseData) source;
      final Object[] args = emptyArgs();
      final Method method = resolveMethod(4390912487653580L);
      final List<ProductData> products;
      try {
        products = (List<ProductData>) method.invoke(value, args);
      }
      catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (!active && (products == null || products.isEmpty())) {
        return null;
      }
      for (final ProductData product : products) {
        final Object[] args2 = emptyArgs();
        final Method codeMethod = resolveMethod(4003324066667677L);
        final String code;
        try {
          code = (String) codeMethod.invoke(product, args2);
        }
        catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        if (s.equals(code)) {
          return product;
        }
        if (active) {
          break;
        }
      }
      return null;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  // Decodes the cached constant addressed by the upper 16 bits of the packed value, using a key derived from the rest.
  private static int decodeIndex(long packed) {
    synchronized (LicenseChecker.constantCache) {
      try {
        final int i = (int)(packed >>> 48);
        final Object o = LicenseChecker.constantCache[i];
        if (!LicenseChecker.constantCached[i]) {
          int n = 0;
          switch ((int)(packed & 0x3F)) {
            case 0: {
              n = 21;
              break;
            }
            case 1: {
              n = 22;
              break;
            }
            case 2: {
              n = 26;
              break;
            }
            case 3: {
              n = 61;
              break;
            }
            case 4: {
              n = 32;
              break;
            }
            case 5: {
              n = 9;
              break;
            }
            case 6: {
              n = 23;
              break;
            }
            case 7: {
              n = 50;
              break;
            }
            case 8: {
              n = 47;
              break;
            }
            case 9: {
              n = 48;
              break;
            }
            case 10: {
              n = 10;
              break;
            }
            case 11: {
              n = 18;
              break;
            }
            case 12: {
              n = 55;
              break;
            }
            case 13: {
              n = 29;
              break;
            }
            case 14: {
              n = 56;
              break;
            }
            case 15: {
              n = 8;
              break;
            }
            case 16: {
              n = 38;
              break;
            }
            case 17: {
              n = 39;
              break;
            }
            case 18: {
              n = 53;
              break;
            }
            case 19: {
              n = 54;
              break;
            }
            case 20: {
              n = 51;
              break;
            }
            case 21: {
              n = 41;
              break;
            }
            case 22: {
              n = 24;
              break;
            }
            case 23: {
              n = 5;
              break;
            }
            case 24: {
              n = 3;
              break;
            }
            case 25: {
              n = 49;
              break;
            }
            case 26: {
              n = 13;
              break;
            }
            case 27: {
              n = 11;
              break;
            }
            case 28: {
              n = 12;
              break;
            }
            case 29: {
              n = 15;
              break;
            }
            case 30: {
              n = 34;
              break;
            }
            case 31: {
              n = 16;
              break;
            }
            case 32: {
              n = 62;
              break;
            }
            case 33: {
              n = 59;
              break;
            }
            case 34: {
              n = 6;
              break;
            }
            case 35: {
              n = 19;
              break;
            }
            case 36: {
              n = 7;
              break;
            }
            case 37: {
              n = 37;
              break;
            }
            case 38: {
              n = 43;
              break;
            }
            case 39: {
              n = 44;
              break;
            }
            case 40: {
              n = 52;
              break;
            }
            case 41: {
              n = 20;
              break;
            }
            case 42: {
              n = 31;
              break;
            }
            case 43: {
              n = 35;
              break;
            }
            case 44: {
              n = 57;
              break;
            }
            case 45: {
              n = 17;
              break;
            }
            case 46: {
              n = 58;
              break;
            }
            case 47: {
              n = 14;
              break;
            }
            case 48: {
              n = 45;
              break;
            }
            case 49: {
              n = 28;
              break;
            }
            case 50: {
              n = 0;
              break;
            }
            case 51: {
              n = 60;
              break;
            }
            case 52: {
              n = 40;
              break;
            }
            case 53: {
              n = 27;
              break;
            }
            case 54: {
              n = 63;
              break;
            }
            case 55: {
              n = 25;
              break;
            }
            case 56: {
              n = 4;
              break;
            }
            case 57: {
              n = 36;
              break;
            }
            case 58: {
              n = 42;
              break;
            }
            case 59: {
              n = 33;
              break;
            }
            case 60: {
              n = 30;
              break;
            }
            case 61: {
              n = 46;
              break;
            }
            case 62: {
              n = 2;
              break;
            }
            case 63: {
              n = 1;
              break;
            }
            default:
              break;
          }
          final int[] array = new int[6];
          for (int j = 0; j < 6; ++j) {
            final int n2 = 7 * (6 - j) - 1;
            int n3 = (int)((packed & 127L << n2) >>> n2) - n;
            if (n3 < 0) {
              n3 += 128;
            }
            array[j] = n3;
          }
          final char[] charArray = ((String)o).toCharArray();
          restart:
          while (true) {
            for (int k = 0; k < charArray.length; ++k) {
              final int n4 = array[k % array.length];
              if (n4 == 0) {
                continue restart;
              }
              charArray[k] ^= n4;
            }
            LicenseChecker.constantCache[i] = new String(charArray).intern();
            LicenseChecker.constantCached[i] = true;
            return i;
          }
        }
        return i;
      }
      catch (Throwable t) {
        throw new IllegalMonitorStateException();
      }
    }
  }
  
  private static void initCaches() {
    LicenseChecker.constantCached = new boolean[20];
    LicenseChecker.constantCache = new Object[20];
    LicenseChecker.constantCache[0] = "";
    LicenseChecker.constantCache[1] = "";
    LicenseChecker.constantCache[2] = "";
    LicenseChecker.constantCache[3] = "";
    LicenseChecker.constantCache[4] = "";
    LicenseChecker.constantCache[5] = "";
    LicenseChecker.constantCache[6] = int.class;
    LicenseChecker.constantCached[6] = true;
    LicenseChecker.constantCache[7] = "";
    LicenseChecker.constantCache[8] = "";
    LicenseChecker.constantCache[9] = "";
    LicenseChecker.constantCache[10] = "";
    LicenseChecker.constantCache[11] = "";
    LicenseChecker.constantCache[12] = "";
    LicenseChecker.constantCache[13] = "";
    LicenseChecker.constantCache[14] = "";
    LicenseChecker.constantCache[15] = "";
    LicenseChecker.constantCache[16] = "";
    LicenseChecker.constantCache[17] = "";
    LicenseChecker.constantCache[18] = "";
    LicenseChecker.constantCache[19] = "";
  }
  
  private static Class resolveClass(long lookup) {
    final int decodeIndex = decodeIndex(lookup);
    final Object o = LicenseChecker.constantCache[decodeIndex];
    try {
      if (o instanceof String) {
        final Class<?> forName = Class.forName((String) o);
        LicenseChecker.constantCache[decodeIndex] = forName;
        return forName;
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex.toString());
    }
    return (Class)o;
  }
  
  private static Object[] emptyArgs() {
    return new Object[0];
  }
  
  private static Method findDeclaredMethod(final Class clazz,
                                           final String methodName,
                                           final Class returnType,
                                           final int paramCount,
                                           final Class[] params) {
    for (final Method method : clazz.getDeclaredMethods()) {
      if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
        final Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length == paramCount) {
          int j = 0;
          while (true) {
            if (j >= paramCount) {
              return method;
            }
            if (parameterTypes[j] != params[j]) {
              break;
            }
            j++;
          }
        }
      }
    }
    return null;
  }
  
  private static Method findMethodInInterfaces(final Class clazz,
                                               final String methodName,
                                               final Class returnType,
                                               final int paramCount,
                                               final Class[] params) {
    Method method = findDeclaredMethod(clazz, methodName, returnType, paramCount, params);
    if (method != null) return method;

    final Class[] interfaces = clazz.getInterfaces();
    if (interfaces != null) {
      for (int j = 0; j < interfaces.length; ++j) {
        final Class c = interfaces[j];
        method = findMethodInInterfaces(c, methodName, returnType, paramCount, params);
        if (method != null) return method;
      }
    }
    return null;
  }
  
  // The decoded descriptor is: owner class id, method name, parameter class ids and the return class id, each ended by '\b'.
  private static Method resolveMethod(long lookup) {
    final int index = decodeIndex(lookup);
    final Object o = LicenseChecker.constantCache[index];
    if (o instanceof String) {
      final String descriptor = (String) o;
      int start = descriptor.indexOf(8);
      final Class owner = resolveClass(Long.parseLong(descriptor.substring(0, start), 36));
      start++;
      final int nameEnd = descriptor.indexOf(8, start);
      final String name = descriptor.substring(start, nameEnd);
      int typeCount = -1;
      int position = nameEnd;
      do {
        typeCount++;
        position++;
      } while ((position = descriptor.indexOf(8, position)) > -1);
      final int paramCount = typeCount - 1;
      final Class[] params = new Class[paramCount];
      Class returnType = null;
      int from = nameEnd + 1;
      for (int t = 0; t < typeCount; t++) {
        final int end = descriptor.indexOf(8, from);
        returnType = resolveClass(Long.parseLong(descriptor.substring(from, end), 36));
        if (t < paramCount) {
          params[t] = returnType;
        }
        from = end + 1;
      }
      Class current = owner;
      while (true) {
        final Method method = findDeclaredMethod(current, name, returnType, paramCount, params);
        if (method != null) {
          LicenseChecker.constantCache[index] = method;
          return method;
        }
        if (current.getName().equals("")) {
          break;
        }
        if ((current = current.getSuperclass()) == null) {
          resolveClass(2136112389874210L);
          break;
        }
      }
      final StringBuffer buffer = new StringBuffer();
      buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
          .append(name).append('(');
      int p = 0;
      while (p < paramCount) {
        buffer.append(params[p].getName());
        if (++p < paramCount) {
          buffer.append("");
        }
      }
      buffer.append(')');
      throw new RuntimeException(buffer.toString());
    }
    return (Method) o;
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
