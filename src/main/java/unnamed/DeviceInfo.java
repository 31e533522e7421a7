package unnamed;

public final class DeviceInfo {
    /** True when the device reports a full keyboard rather than a phone keypad. */
    public static boolean hasQwertyKeyboard() {
        return "FullKeyboard".equals(System.getProperty("com.nokia.keyboard.type"));
    }
}
