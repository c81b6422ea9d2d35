/*
 * level is computed once, when the class loads. read looks up Build.VERSION.SDK_INT by name, so
 * this class also loads where Android classes are absent, and it catches every Throwable.
 */
package platform.factory;

/** The Android SDK level, read once through reflection; null off Android or when not positive. */
final class SdkVersion {
 static final Integer level = read();

 private static Integer read() {
  try {
   Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
   return value instanceof Integer && (Integer) value > 0 ? (Integer) value : null;
  } catch (Throwable e) {
   return null;
  }
 }
}
