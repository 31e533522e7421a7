package unnamed;

public final class KeyBindings
{
  private static int getIntSetting(PropertySet paramPropertySet, String paramString, int paramInt)
  {
    if (paramPropertySet == null) { return paramInt;
    }
    return paramPropertySet.getInt(paramString, paramInt);
  }
  
  public static KeyMap loadKeyMap(ResourceItem paramResourceItem)
  {
    return readKeyMap(paramResourceItem.getSections().getItem(0));
  }
  
  public static PropertySet applyKeyMap(KeyMap paramKeyMap, ResourceItem paramResourceItem)
  {
    return writeKeyMap(paramKeyMap, paramResourceItem.getSections().getItem(0));
  }
  
  public static KeyMap createKeyMap(VirtualFile paramVirtualFile)
  {
    PropertySet localPropertySet;
    (localPropertySet = new PropertySet("control-setting", "control-setting")).load(paramVirtualFile);
    return readKeyMap(localPropertySet);
  }
  
  private static KeyMap readKeyMap(PropertySet paramPropertySet)
  {
    KeyMap keyMap = new KeyMap();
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
  
  private static void setIntSetting(PropertySet paramPropertySet, String paramString, int paramInt)
  {
    paramPropertySet.put(paramString, (Object)String.valueOf(paramInt));
  }
  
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
      this.extendStartKey = 49;
      this.compactStartKey = 51;
      this.extendEndKey = 57;
      this.compactEndKey = 55;
      this.fireKey1 = 53;
      this.upKey = 50;
      this.downKey = 56;
      this.leftKey = 52;
      this.rightKey = 54;
      this.headKey = 48;
      this.pageUpKey = 42;
      this.pageDownKey = 35;
      this.fireKey2 = -5;
      
      this.scrollWidth = 12;
      this.breakWord = 1;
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
        this.headKey = 48;
        this.pageUpKey = 113;
        this.pageDownKey = 97;
        this.fireKey2 = -5;
      }
    }
    
    public KeyMap() {}
  }
}
