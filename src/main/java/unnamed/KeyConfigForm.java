/*
 * Builds a form that edits a KeyMap. The form holds a popup of configurations, a yes/no word-break
 * choice and one text field per key binding, and each field shows a key code as a decimal number.
 * The constructor scans the storage roots for named .properties configurations before the popup
 * exists. It then appends items in a fixed order so each field's form index can be stored in
 * KeyCodes. Choosing a popup entry copies a map into the fields through loadConfig, readConfig
 * copies the fields back into a caller's map, and key fields carry a select command that hands
 * their text to a separate TextInputState screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.KeyBindings.KeyMap;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class KeyConfigForm extends Form implements ItemStateListener, ItemCommandListener {
    private AppContext context;
    private TextInputState keyInput;
    private KeyMap config;
    private KeyCodes keyCodes;
    private Command selectCommand;
    private ChoiceGroup configChoice;
    private Hashtable configMap;
    private ChoiceGroup breakWordChoice;


    public KeyConfigForm(String title, AppContext appContext, KeyMap config) {
        super(title);
        this.context = appContext;
        appContext.getDisplay().getCurrent();
        // listConfigNames must run here, before any other item is appended, because it fills
        // configMap, which itemStateChanged reads for file entries, and its result becomes form
        // item 0.
        String[] configNames = this.listConfigNames();
        this.configChoice = new ChoiceGroup(appContext.getLocalizedString("Configs"), Choice.POPUP, configNames, null);
        // One listener serves the whole form, but itemStateChanged only acts when the changed item
        // is the popup.
        setItemStateListener(this);
        append(this.configChoice);
        this.keyInput = new TextInputState(appContext);
        this.config = config;

        // form item indices of the key fields
        this.keyCodes = new KeyCodes();

        // Created before populateFields runs, because addField attaches this command to every
        // selectable field.
        this.selectCommand = new Command(appContext.getLocalizedString("Select Key"), Command.OK, 0);
        populateFields(config);
    }

    /**
     * Holds the form index of each key field. populateFields overwrites these starting numbers
     * with the real indices returned by addField, before any field is read or written.
     */
    private static class KeyCodes {

        public int extendStartKey = 1,
                compactStartKey = 2,
                extendEndKey = 3,
                compactEndKey = 4,
                fireKey1 = 5,
                upKey = 6,
                downKey = 7,
                leftKey = 8,
                rightKey = 9,
                headKey = 10,
                pageUpKey = 11,
                pageDownKey = 12,
                fireKey2 = 13,
                scrollWidth = 14;


    }

    /**
     * breakWordChoice becomes item 1 and the fields follow in this order, so with the popup at
     * item 0, scrollWidth gets index 2, pageUpKey 3, and so on up to headKey at 15. Reordering
     * these calls stays consistent, because each index is stored from the value addField returns.
     * scrollWidth is the only field without the select command.
     */
    private void populateFields(KeyMap map) {
        String[] yesNo = {context.getLocalizedString("No"), context.getLocalizedString("Yes")};
        breakWordChoice = new ChoiceGroup(context.getLocalizedString("breakWord"), Choice.EXCLUSIVE, yesNo, null);

        // A breakWord of 1 selects "Yes" at index 1; any other value, including 0, selects "No".
        if (map.breakWord == 1) {
            breakWordChoice.setSelectedIndex(1, true);
        } else {
            breakWordChoice.setSelectedIndex(0, true);
        }

        append(breakWordChoice);
        this.keyCodes.scrollWidth = addField("scrollWidth", map.scrollWidth, false);
        this.keyCodes.pageUpKey = addField("pageUpKey", map.pageUpKey, true);
        this.keyCodes.pageDownKey = addField("pageDownKey", map.pageDownKey, true);
        this.keyCodes.fireKey1 = addField("fireKey1", map.fireKey1, true);
        this.keyCodes.fireKey2 = addField("fireKey2", map.fireKey2, true);
        this.keyCodes.extendStartKey = addField("extendStartKey", map.extendStartKey, true);
        this.keyCodes.compactStartKey = addField("compactStartKey", map.compactStartKey, true);
        this.keyCodes.extendEndKey = addField("extendEndKey", map.extendEndKey, true);
        this.keyCodes.compactEndKey = addField("compactEndKey", map.compactEndKey, true);
        this.keyCodes.upKey = addField("upKey", map.upKey, true);
        this.keyCodes.downKey = addField("downKey", map.downKey, true);
        this.keyCodes.leftKey = addField("leftKey", map.leftKey, true);
        this.keyCodes.rightKey = addField("rightKey", map.rightKey, true);
        this.keyCodes.headKey = addField("headKey", map.headKey, true);

    }

    /**
     * This also replaces config, so afterwards the popup's "Current" entry reloads this map rather
     * than the one the form was created with. Every keyCodes index must already point at a
     * TextField, which populateFields guarantees.
     */
    private void loadConfig(KeyMap map) {
        config = map;
        writeField(keyCodes.extendStartKey, map.extendStartKey);
        writeField(keyCodes.compactStartKey, map.compactStartKey);
        writeField(keyCodes.extendEndKey, map.extendEndKey);
        writeField(keyCodes.compactEndKey, map.compactEndKey);
        writeField(keyCodes.fireKey1, map.fireKey1);
        writeField(keyCodes.upKey, map.upKey);
        writeField(keyCodes.downKey, map.downKey);
        writeField(keyCodes.leftKey, map.leftKey);
        writeField(keyCodes.rightKey, map.rightKey);
        writeField(keyCodes.headKey, map.headKey);
        writeField(keyCodes.pageUpKey, map.pageUpKey);
        writeField(keyCodes.pageDownKey, map.pageDownKey);
        writeField(keyCodes.fireKey2, map.fireKey2);
        writeField(keyCodes.scrollWidth, map.scrollWidth);

        if (map.breakWord == 1) {
            breakWordChoice.setSelectedIndex(1, true);
        } else {
            breakWordChoice.setSelectedIndex(0, true);
        }
    }

    /**
     * Fills the given map in place and returns it. A field whose text is not a decimal integer
     * keeps the map's previous value, so the text "abc" in upKey leaves map.upKey unchanged.
     * breakWord becomes the selected index: 0 for No, 1 for Yes.
     */
    public final KeyMap readConfig(KeyMap map) {
        map.extendStartKey = readField(keyCodes.extendStartKey, map.extendStartKey);
        map.compactStartKey = readField(keyCodes.compactStartKey, map.compactStartKey);
        map.extendEndKey = readField(keyCodes.extendEndKey, map.extendEndKey);
        map.compactEndKey = readField(keyCodes.compactEndKey, map.compactEndKey);
        map.fireKey1 = readField(keyCodes.fireKey1, map.fireKey1);
        map.upKey = readField(keyCodes.upKey, map.upKey);
        map.downKey = readField(keyCodes.downKey, map.downKey);
        map.leftKey = readField(keyCodes.leftKey, map.leftKey);
        map.rightKey = readField(keyCodes.rightKey, map.rightKey);
        map.headKey = readField(keyCodes.headKey, map.headKey);
        map.pageUpKey = readField(keyCodes.pageUpKey, map.pageUpKey);
        map.pageDownKey = readField(keyCodes.pageDownKey, map.pageDownKey);
        map.fireKey2 = readField(keyCodes.fireKey2, map.fireKey2);
        map.scrollWidth = readField(keyCodes.scrollWidth, map.scrollWidth);
        map.breakWord = breakWordChoice.getSelectedIndex();
        return map;
    }

    private void writeField(int index, int value) {
        // The cast holds only for indices that came from addField; index 0 or 1 would reach a
        // ChoiceGroup and throw ClassCastException.
        TextField f = (TextField) get(index);
        f.setString(String.valueOf(value));
    }

    private int readField(int index, int defaultValue) {
        TextField f = (TextField) get(index);
        try {
            // Key codes are stored as numbers, so a key bound to the character '5' shows and
            // parses as "53".
            return Integer.parseInt(f.getString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the new item's form index, which is size() - 1 right after append. A field accepts
     * any text up to 32 characters; numbers are checked only later, in readField.
     */
    private int addField(String name, int value, boolean selectable) {
        TextField f = new TextField(context.getLocalizedString(name), String.valueOf(value), 32, TextField.ANY);
        if (selectable) {
            f.addCommand(selectCommand);
            f.setItemCommandListener(this);
        }
        append(f);
        return size() - 1;
    }

    public final void itemStateChanged(Item item) {
        if (item == configChoice) {
            // Index 0 is "Current" and index 1 is "Default", matching the first two slots built in
            // listConfigNames. Higher indices are configurations read from files.
            if (configChoice.getSelectedIndex() == 0) {
                loadConfig(config);
            } else if (configChoice.getSelectedIndex() == 1) {
                // default key map; QWERTY devices use letter keys
                loadConfig(new KeyMap() {
                    {
                        // Character literals widen to their key codes, so '1' is stored as 49.
                        this.extendStartKey = '1';
                        this.compactStartKey = '3';
                        this.extendEndKey = '9';
                        this.compactEndKey = '7';
                        this.fireKey1 = '5';
                        this.upKey = '2';
                        this.downKey = '8';
                        this.leftKey = '4';
                        this.rightKey = '6';
                        this.headKey = '0';
                        this.pageUpKey = '*';
                        this.pageDownKey = '#';
                        this.fireKey2 = -5;
                        this.scrollWidth = 12;
                        this.breakWord = 1;

                        // On QWERTY devices the letter bindings replace the digit ones, while
                        // scrollWidth and breakWord keep the values set above.
                        if (DeviceInfo.hasQwertyKeyboard()) {
                            this.extendStartKey = 'w';
                            this.compactStartKey = 'r';
                            this.extendEndKey = 'c';
                            this.compactEndKey = 'z';
                            this.fireKey1 = 'd';
                            this.upKey = 'e';
                            this.downKey = 'x';
                            this.leftKey = 's';
                            this.rightKey = 'f';
                            this.headKey = '0';
                            this.pageUpKey = 'q';
                            this.pageDownKey = 'a';
                            this.fireKey2 = -5;
                        }
                    }
                });
            } else {
                // The popup label is also the configMap key, including the numbered names that
                // addConfig makes for duplicates.
                String name = configChoice.getString(configChoice.getSelectedIndex());
                VirtualFile f = (VirtualFile) configMap.get(name);
                loadConfig(KeyBindings.createKeyMap(f));
            }
        }
    }

    public final void commandAction(Command c, Item target) {
        if (c == selectCommand) {
            // target is the field whose select command fired. Its text and the field itself are
            // handed to keyInput before that screen is shown.
            TextField tf = (TextField) target;
            if (tf != null) {
                keyInput.text = tf.getString();
                keyInput.field = tf;
                context.switchDisplayable(null, keyInput);
            }
        }
    }

    /**
     * Looks under every root from FileManager for dict/config/control/ and collects its
     * .properties files keyed by base name. An IOException on one root is printed and the scan
     * moves on to the next root. If the roots themselves cannot be read, the map is empty and the
     * popup offers only "Current" and "Default".
     */
    private Hashtable loadConfigMap() {
        String dictDirPath = "dict/";
        String configDirPath = dictDirPath + "config/control/";
        Hashtable map = new Hashtable();
        try {
            Vector roots = FileManager.getRoots();
            for (int i = 0; i < roots.size(); i++) {
                try {
                    VirtualFile rootFile = (VirtualFile) roots.elementAt(i);
                    VirtualFile configDir = rootFile.getChild(configDirPath);
                    if (configDir.canRead()) {
                        addConfig(configDir, map);
                    } else {
                        configDir.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Skips entries that do not end in .properties and strips that suffix to form the name, so
     * "keys.properties" becomes "keys". Each handle is closed before it is stored. When a name is
     * already taken, the first unused number is appended: a second "keys" becomes "keys0" and a
     * third "keys1".
     */
    private static void addConfig(VirtualFile configDir, Hashtable map) {
        try {
            if (!configDir.canRead() || !configDir.exists()) {
                configDir.close();
                return;
            }
            Vector files = configDir.listFiles();
            for (int i = 0; i < files.size(); i++) {
                VirtualFile config = (VirtualFile) files.elementAt(i);
                String name = config.getName();
                if (name.endsWith(".properties")) {
                    name = name.substring(0, name.indexOf(".properties"));
                    config.close();
                    if (map.containsKey(name)) {
                        // append the first free number to a duplicate name
                        int x = 0;
                        while (map.containsKey(name + x)) {
                            x++;
                        }

                        map.put(name + x, config);

                    } else {
                        map.put(name, config);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private String[] listConfigNames() {
        this.configMap = loadConfigMap();

        // Two extra slots hold the fixed entries. File names follow Hashtable enumeration order,
        // which is unsorted and may differ from the order of the scan.
        String[] result = new String[this.configMap.size() + 2];
        result[0] = context.getLocalizedString("Current");
        result[1] = context.getLocalizedString("Default");

        int i = 2;
        Enumeration enumeration = this.configMap.keys();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            result[i++] = name;
        }

        return result;
    }


}
