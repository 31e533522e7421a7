/*
 * Converts between a KeyMap of key codes and string entries in a PropertySet. Reading starts from
 * KeyMap's built-in defaults and lets each of the fifteen stored keys override its field. Writing
 * stores all fifteen fields as decimal strings. loadKeyMap and applyKeyMap work on the first
 * section of a ResourceItem, while createKeyMap reads a standalone "control-setting" set loaded
 * from a file. The key names are listed separately in readKeyMap and writeKeyMap, so a new field
 * must be added to both and given a default in KeyMap.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyBindings
{
  private static int getIntSetting(PropertySet settings, String key, int defaultValue)
  {
    // A null set yields the default, so readKeyMap(null) returns a KeyMap whose values are all
    // defaults.
    if (settings == null) { return defaultValue;
    }
    return settings.getInt(key, defaultValue);
  }
  
  public static KeyMap loadKeyMap(ResourceItem settings)
  {
    // Only section 0 is read, and any further sections are ignored.
    return readKeyMap(settings.getSections().getItem(0));
  }
  
  public static PropertySet applyKeyMap(KeyMap keyMap, ResourceItem settings)
  {
    // The section is written in place and returned, so the caller gets the same PropertySet object
    // back.
    return writeKeyMap(keyMap, settings.getSections().getItem(0));
  }
  
  public static KeyMap createKeyMap(VirtualFile file)
  {
    PropertySet settings = new PropertySet("control-setting", "control-setting");
    settings.load(file);
    return readKeyMap(settings);
  }
  
  private static KeyMap readKeyMap(PropertySet paramPropertySet)
  {
    KeyMap keyMap = new KeyMap();
    // Each field's current default is also the fallback passed to getInt.
    keyMap.extendStartKey = getIntSetting(paramPropertySet, "extendStartKey", keyMap.extendStartKey);
    keyMap.compactStartKey = getIntSetting(paramPropertySet, "compactStartKey", keyMap.compactStartKey);
    keyMap.extendEndKey = getIntSetting(paramPropertySet, "extendEndKey", keyMap.extendEndKey);
    keyMap.compactEndKey = getIntSetting(paramPropertySet, "compactEndKey", keyMap.compactEndKey);
    keyMap.fireKey1 = getIntSetting(paramPropertySet, "fireKey1", keyMap.fireKey1);
    keyMap.upKey = getIntSetting(paramPropertySet, "upKey", keyMap.upKey);
    keyMap.downKey = getIntSetting(paramPropertySet, "downKey", keyMap.downKey);
    keyMap.leftKey = getIntSetting(paramPropertySet, "leftKey", keyMap.leftKey);
    keyMap.rightKey = getIntSetting(paramPropertySet, "rightKey", keyMap.rightKey);
    keyMap.headKey = getIntSetting(paramPropertySet, "headKey", keyMap.headKey);
    keyMap.pageUpKey = getIntSetting(paramPropertySet, "pageUpKey", keyMap.pageUpKey);
    keyMap.pageDownKey = getIntSetting(paramPropertySet, "pageDownKey", keyMap.pageDownKey);
    keyMap.fireKey2 = getIntSetting(paramPropertySet, "fireKey2", keyMap.fireKey2);
    keyMap.scrollWidth = getIntSetting(paramPropertySet, "scrollWidth", keyMap.scrollWidth);
    keyMap.breakWord = getIntSetting(paramPropertySet, "breakWord", keyMap.breakWord);
    return keyMap;
  }
  
  private static PropertySet writeKeyMap(KeyMap keyMap, PropertySet paramPropertySet)
  {
    setIntSetting(paramPropertySet, "extendStartKey", keyMap.extendStartKey);
    setIntSetting(paramPropertySet, "compactStartKey", keyMap.compactStartKey);
    setIntSetting(paramPropertySet, "extendEndKey", keyMap.extendEndKey);
    setIntSetting(paramPropertySet, "compactEndKey", keyMap.compactEndKey);
    setIntSetting(paramPropertySet, "fireKey1", keyMap.fireKey1);
    setIntSetting(paramPropertySet, "upKey", keyMap.upKey);
    setIntSetting(paramPropertySet, "downKey", keyMap.downKey);
    setIntSetting(paramPropertySet, "leftKey", keyMap.leftKey);
    setIntSetting(paramPropertySet, "rightKey", keyMap.rightKey);
    setIntSetting(paramPropertySet, "headKey", keyMap.headKey);
    setIntSetting(paramPropertySet, "pageUpKey", keyMap.pageUpKey);
    setIntSetting(paramPropertySet, "pageDownKey", keyMap.pageDownKey);
    setIntSetting(paramPropertySet, "fireKey2", keyMap.fireKey2);
    setIntSetting(paramPropertySet, "scrollWidth", keyMap.scrollWidth);
    setIntSetting(paramPropertySet, "breakWord", keyMap.breakWord);
    return paramPropertySet;
  }
  
  private static void setIntSetting(PropertySet settings, String key, int value)
  {
    // Values are stored in decimal, so fireKey2's -5 becomes "-5". Unlike getIntSetting, this does
    // not check for a null set.
    settings.put(key, String.valueOf(value));
  }
  
  /**
   * Holds the mutable key bindings plus two non-key settings, scrollWidth and breakWord.
   * readKeyMap depends on a new instance already holding the defaults.
   */
  public static class KeyMap
  {
    public int extendStartKey;
    public int compactStartKey;
    public int extendEndKey;
    public int compactEndKey;
    public int fireKey1;
    public int upKey;
    public int downKey;
    public int leftKey;
    public int rightKey;
    public int headKey;
    public int pageUpKey;
    public int pageDownKey;
    public int fireKey2;
    public int scrollWidth;
    public int breakWord;
    
    {
      // Keypad defaults use the MIDP Canvas key-code constants. fireKey2 is the raw value -5, and
      // scrollWidth 12 and breakWord 1 are plain numbers rather than key codes.
      this.extendStartKey = Canvas.KEY_NUM1;
      this.compactStartKey = Canvas.KEY_NUM3;
      this.extendEndKey = Canvas.KEY_NUM9;
      this.compactEndKey = Canvas.KEY_NUM7;
      this.fireKey1 = Canvas.KEY_NUM5;
      this.upKey = Canvas.KEY_NUM2;
      this.downKey = Canvas.KEY_NUM8;
      this.leftKey = Canvas.KEY_NUM4;
      this.rightKey = Canvas.KEY_NUM6;
      this.headKey = Canvas.KEY_NUM0;
      this.pageUpKey = Canvas.KEY_STAR;
      this.pageDownKey = Canvas.KEY_POUND;
      this.fireKey2 = -5;
      
      this.scrollWidth = 12;
      this.breakWord = 1;
      // On QWERTY devices, character codes replace the keypad bindings. headKey and fireKey2 keep
      // the same values as on keypad devices, and scrollWidth and breakWord are unchanged.
      if (DeviceInfo.hasQwertyKeyboard()) {
        this.extendStartKey = 119;
        this.compactStartKey = 114;
        this.extendEndKey = 99;
        this.compactEndKey = 122;
        this.fireKey1 = 100;
        this.upKey = 101;
        this.downKey = 120;
        this.leftKey = 115;
        this.rightKey = 102;
        this.headKey = Canvas.KEY_NUM0;
        this.pageUpKey = 113;
        this.pageDownKey = 97;
        this.fireKey2 = -5;
      }
    }
    
    /**
     * The instance initializer runs before this empty body, so every new KeyMap starts from the
     * defaults.
     */
    public KeyMap() {}
  }
}
