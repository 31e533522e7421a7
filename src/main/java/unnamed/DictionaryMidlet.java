/*
 * The MIDlet: with no current dictionary it asks for one (NewDictStarter), otherwise it opens the
 * current one for search (SearchStarter). Typing on the search screen looks the word up on a
 * SearchThread; the listed entries show their definitions, play their sounds, and the key map is
 * edited on a KeyConfigForm.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Serves as its own AppContext for the SearchThread, and its commandAction and itemStateChanged
 * handle every screen it builds. The getters build most screens once and keep them, while the key
 * form and each definition form are made anew on every command.
 */
public final class DictionaryMidlet extends MIDlet implements AppContext, CommandListener, ItemStateListener {
    /** The browser's top, where it lists the storage roots. */
    private static final String ROOT_DIRECTORY = "/";

    /**
     * Set by openDictionary from the saved or entered path; when opening throws, the earlier value
     * stays.
     */
    public VirtualFile dictionarySource;
    public int displayMode;
    /**
     * Set together with searchThread by setDictionary, so the thread searches the same dictionary
     * whose encoding and name this screen uses.
     */
    private Dictionary dictionary;
    private SearchThread searchThread;
    /**
     * Lists the same entries as entryChoice, in the same order, so an index chosen in entryChoice
     * points straight at its result entry.
     */
    private SearchResults shownResults;
    /**
     * While true, createDictionary also saves the entered dictionary as the current one, then
     * clears the flag.
     */
    private boolean creatingDictionary;
    /**
     * The folder the file browser shows; browseFiles holds its files in list order, so the list's
     * selected index indexes browseFiles. At the root directory these are the storage roots.
     */
    private String browseDirectory;
    private Vector browseFiles;
    /**
     * Read on first use by getLocalizedString.
     */
    private PropertySet texts;

    private Form loadingForm;
    private Form dictDetails;
    private TextField txtDictName;
    private TextField dictPath;
    private TextField dictEncoding;
    private List fileBrowser;
    private Form searchForm;
    private TextField txtWord;
    private StringItem statusItem;
    private ChoiceGroup entryChoice;
    private KeyConfigForm keyForm;

    private Command exitCommand;
    private Command okCommand;
    private Command browseCommand;
    private Command backCommand;
    private Command chooseCommand;
    private Command definitionCommand;
    private Command soundCommand;
    private Command keysCommand;
    private Command newDictCommand;
    private Command saveCommand;

    /**
     * Returns at once when a screen is already shown, so resuming after a pause neither rebuilds
     * the commands nor reopens the dictionary. The commands must exist before any screen getter
     * runs, because the getters add them to their screens.
     */
    protected void startApp() {
        if (getDisplay().getCurrent() != null) return;
        exitCommand = new Command(getLocalizedString("Exit"), Command.EXIT, 9);
        okCommand = new Command(getLocalizedString("OK"), Command.OK, 1);
        browseCommand = new Command(getLocalizedString("Browse"), Command.SCREEN, 2);
        backCommand = new Command(getLocalizedString("Back"), Command.BACK, 1);
        chooseCommand = new Command(getLocalizedString("Choose"), Command.OK, 1);
        definitionCommand = new Command(getLocalizedString("Definition"), Command.OK, 1);
        soundCommand = new Command(getLocalizedString("Sound"), Command.SCREEN, 2);
        keysCommand = new Command(getLocalizedString("Keys"), Command.SCREEN, 3);
        newDictCommand = new Command(getLocalizedString("newdict"), Command.SCREEN, 4);
        saveCommand = new Command(getLocalizedString("Save"), Command.OK, 1);
        // A null path means no dictionary was saved yet, so NewDictStarter asks for one on its own
        // thread instead of opening anything.
        String path = getSettings(this).getDictionaryPath();
        if (path == null) {
            new Thread(new NewDictStarter(this)).start();
        } else {
            openDictionary(path);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Opens path into dictionarySource, then runs SearchStarter on a new thread and shows the
     * search screen after it returns; a failed open is only printed.
     */
    private void openDictionary(String path) {
        try {
            dictionarySource = FileManager.open(path, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Display.setCurrentItem, with which SearchStarter shows the search screen, does nothing
        // on some hosts (MicroEmulator), so the screen is also set here.
        new Thread(new Runnable() {
            public void run() {
                new SearchStarter(DictionaryMidlet.this).run();
                switchDisplayable(null, getSearchForm());
            }
        }).start();
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /** The text of key from the texts resource, or key itself when it has none. */
    public String getLocalizedString(String key) {
        // The texts are read once; if the resource cannot be read, texts stays empty and every key
        // is shown as itself.
        if (texts == null) {
            texts = new PropertySet("texts", "texts");
            try {
                texts.load(FileManager.open("res://texts.properties", true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }

    public void switchDisplayable(Alert alert, Displayable next) {
        // With an alert, the display shows the alert first and moves to next once it is dismissed.
        if (alert == null) {
            getDisplay().setCurrent(next);
        } else {
            getDisplay().setCurrent(alert, next);
        }
    }

    private void showError(String message) {
        // Once the alert is dismissed, the display goes back to whatever screen was current when
        // the error came.
        switchDisplayable(new Alert(getLocalizedString("error"), message, null, AlertType.ERROR), getDisplay().getCurrent());
    }

    public int getDelay() {
        return 500;
    }

    public void onStartSearch(String word) {
        // The label reads searching until onSearchResult puts the dictionary name back.
        statusItem.setLabel(getLocalizedString("searching"));
    }

    /** Lists the entries and selects the first one that is not less than the word. */
    public void onSearchResult(String word, SearchResults results) {
        // Null results keep the earlier list on screen, but the label is reset either way.
        if (results != null) showResults(word, results);
        statusItem.setLabel(getSearchDictName());
    }

    private void showResults(String word, SearchResults results) {
        shownResults = results;
        entryChoice.deleteAll();
        // The word is encoded in the dictionary's encoding so it compares byte for byte with the
        // keys, in StarDict order. Example: results apple, apply, apt and word appl select index
        // 0, because apple is longer than appl; with word b no key is not less than it, selected
        // stays -1, and the last entry, apt, is selected.
        int selected = -1;
        try {
            byte[] key = StringCodec.encode(word, dictionary.encoding);
            for (int i = 0; i < results.size(); i++) {
                entryChoice.append(results.get(i).toString(), null);
                if (selected < 0 && ByteMatcher.compare(results.get(i).toBytes(), key) >= 0) selected = i;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (results.size() > 0) entryChoice.setSelectedIndex(selected < 0 ? results.size() - 1 : selected, true);
    }

    public void onSearchError(Throwable e) {
        showError(e.toString());
    }

    /**
     * The name from the settings or the details form wins; when it is null or empty, the
     * dictionary's own dictName is used.
     */
    public String getSearchDictName() {
        return dictionary.name != null && dictionary.name.length() > 0 ? dictionary.name : dictionary.dictName;
    }

    public Form getLoadingForm() {
        if (loadingForm == null) {
            loadingForm = new Form(getLocalizedString("appname"));
            loadingForm.append(new StringItem(null, getLocalizedString("loading")));
        }
        return loadingForm;
    }

    /**
     * Built once, so its text fields keep their contents: coming back from the file browser shows
     * the chosen path with the name and encoding as typed.
     */
    public Form getDictDetails() {
        if (dictDetails == null) {
            dictDetails = new Form(getLocalizedString("newdict"));
            dictDetails.append(getTxtDictName());
            dictDetails.append(getDictPath());
            dictDetails.append(getDictEncoding());
            dictDetails.addCommand(okCommand);
            dictDetails.addCommand(browseCommand);
            dictDetails.addCommand(exitCommand);
            dictDetails.setCommandListener(this);
        }
        return dictDetails;
    }

    public TextField getTxtDictName() {
        if (txtDictName == null) txtDictName = new TextField(getLocalizedString("name"), "", 64, TextField.ANY);
        return txtDictName;
    }

    public TextField getDictPath() {
        if (dictPath == null) dictPath = new TextField(getLocalizedString("path"), "/", 256, TextField.ANY);
        return dictPath;
    }

    public TextField getDictEncoding() {
        if (dictEncoding == null) dictEncoding = new TextField(getLocalizedString("encoding"), DictionaryApp.getDefaultEncoding(), 32, TextField.ANY);
        return dictEncoding;
    }

    /**
     * An IMPLICIT list, so selecting an item fires List.SELECT_COMMAND, which commandAction treats
     * as entering a folder; chooseCommand takes the item as the path even when it is a folder.
     */
    public List getFileBrowser() {
        if (fileBrowser == null) {
            fileBrowser = new List(ROOT_DIRECTORY, Choice.IMPLICIT);
            fileBrowser.addCommand(chooseCommand);
            fileBrowser.addCommand(backCommand);
            fileBrowser.setCommandListener(this);
        }
        return fileBrowser;
    }

    /**
     * statusItem and entryChoice are created only here, so the search callbacks and the definition
     * and sound commands need this form to have been built first. The form is its own item state
     * listener, so each edit of txtWord starts a search.
     */
    public Form getSearchForm() {
        if (searchForm == null) {
            searchForm = new Form(getLocalizedString("appname"));
            searchForm.append(getTxtWord());
            statusItem = new StringItem("", null);
            searchForm.append(statusItem);
            entryChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
            searchForm.append(entryChoice);
            searchForm.addCommand(definitionCommand);
            searchForm.addCommand(soundCommand);
            searchForm.addCommand(keysCommand);
            searchForm.addCommand(newDictCommand);
            searchForm.addCommand(exitCommand);
            searchForm.setCommandListener(this);
            searchForm.setItemStateListener(this);
        }
        return searchForm;
    }

    public TextField getTxtWord() {
        if (txtWord == null) txtWord = new TextField(getLocalizedString("word"), "", 64, TextField.ANY);
        return txtWord;
    }

    /**
     * Replaces both the dictionary and the SearchThread that searches it.
     */
    public static void setDictionary(DictionaryMidlet midlet, Dictionary dictionary) {
        midlet.dictionary = dictionary;
        midlet.searchThread = new SearchThread(dictionary, midlet);
    }

    public static Dictionary getDictionary(DictionaryMidlet midlet) {
        return midlet.dictionary;
    }

    public static DictionaryApp getSettings(DictionaryMidlet midlet) {
        return DictionaryApp.getInstance();
    }

    public static StringItem getStatusItem(DictionaryMidlet midlet) {
        return midlet.statusItem;
    }

    public static void setCreatingDictionary(DictionaryMidlet midlet, boolean creating) {
        midlet.creatingDictionary = creating;
    }

    public static String getRootDirectory(DictionaryMidlet midlet) {
        return ROOT_DIRECTORY;
    }

    /** Lists the folder in the file browser; the root directory lists the storage roots. */
    public static void setBrowseDirectory(DictionaryMidlet midlet, String directory) {
        List list = midlet.getFileBrowser();
        try {
            // At the root directory the items are every provider's roots, shown by full path;
            // anywhere else they are the folder's files, shown by name with a slash after folders.
            Vector files = ROOT_DIRECTORY.equals(directory) ? FileManager.getRoots() : FileManager.open(directory, true).listFiles();
            list.deleteAll();
            for (int i = 0; i < files.size(); i++) {
                VirtualFile file = (VirtualFile) files.elementAt(i);
                list.append(ROOT_DIRECTORY.equals(directory) ? file.getPath() : file.getName() + (file.isDirectory() ? "/" : ""), null);
            }
            // Title, browseDirectory and browseFiles are set only after every file has been
            // appended, so the list's indices keep matching browseFiles.
            list.setTitle(directory);
            midlet.browseDirectory = directory;
            midlet.browseFiles = files;
        } catch (IOException e) {
            midlet.showError(e.toString());
        }
    }

    /** The folder above the browsed one; above a storage root, the root directory. */
    private String getBrowseParent() throws IOException {
        Vector roots = FileManager.getRoots();
        for (int i = 0; i < roots.size(); i++) {
            if (((VirtualFile) roots.elementAt(i)).getPath().equals(browseDirectory)) return ROOT_DIRECTORY;
        }
        return FileManager.open(browseDirectory, true).getParent().getPath();
    }

    /**
     * Dispatches on the command and, where screens share a command, also on the screen. okCommand
     * counts only on the details form, and backCommand on the file browser climbs one folder. The
     * general backCommand branch comes last, so Back from the key form or a definition returns to
     * the search form. Any exception is printed and shown as an error alert.
     */
    public void commandAction(Command c, Displayable d) {
        try {
            if (c == exitCommand) {
                notifyDestroyed();
            } else if (d == dictDetails && c == okCommand) {
                createDictionary();
            } else if (c == browseCommand) {
                setBrowseDirectory(this, ROOT_DIRECTORY);
                switchDisplayable(null, getFileBrowser());
            } else if (d == fileBrowser && fileBrowser.getSelectedIndex() >= 0 && (c == List.SELECT_COMMAND || c == chooseCommand)) {
                VirtualFile file = (VirtualFile) browseFiles.elementAt(fileBrowser.getSelectedIndex());
                // Only selecting a folder enters it; Choose, or selecting a plain file, copies its
                // path into the details form.
                if (c == List.SELECT_COMMAND && file.isDirectory()) {
                    setBrowseDirectory(this, file.getPath());
                } else {
                    getDictPath().setString(file.getPath());
                    switchDisplayable(null, getDictDetails());
                }
            } else if (d == fileBrowser && c == backCommand) {
                // Back at the root directory has no folder to climb to, so it leaves the browser.
                if (ROOT_DIRECTORY.equals(browseDirectory)) {
                    switchDisplayable(null, getDictDetails());
                } else {
                    setBrowseDirectory(this, getBrowseParent());
                }
            } else if (c == definitionCommand && entryChoice.getSelectedIndex() >= 0) {
                // The selected index matches shownResults, so this is the listed entry itself;
                // showDefinition casts its owner to StardictDictionary.
                showDefinition((IndexEntry) shownResults.get(entryChoice.getSelectedIndex()));
            } else if (c == soundCommand) {
                // The sound is looked up by the selected entry's text, or by the typed word when
                // nothing is listed, and played on its own thread.
                final String word = entryChoice.size() > 0 ? entryChoice.getString(entryChoice.getSelectedIndex()) : getTxtWord().getString();
                new Thread(new Runnable() {
                    public void run() {
                        playSound(word);
                    }
                }).start();
            } else if (c == keysCommand) {
                // A new form each time, filled from the key map loaded from the settings store.
                keyForm = new KeyConfigForm(getLocalizedString("Keys"), this, KeyBindings.loadKeyMap(getSettings(this).store));
                keyForm.addCommand(saveCommand);
                keyForm.addCommand(backCommand);
                keyForm.setCommandListener(this);
                switchDisplayable(null, keyForm);
            } else if (c == saveCommand) {
                // The form's values are read over a freshly loaded key map, written back into the
                // store and saved before the search screen returns.
                KeyBindings.applyKeyMap(keyForm.readConfig(KeyBindings.loadKeyMap(getSettings(this).store)), getSettings(this).store);
                getSettings(this).store.save();
                switchDisplayable(null, getSearchForm());
            } else if (c == newDictCommand) {
                new Thread(new NewDictStarter(this)).start();
            } else if (c == backCommand) {
                switchDisplayable(null, getSearchForm());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.toString());
        }
    }

    /** Keeps the details as the current dictionary and opens it, or tells that the path has none. */
    private void createDictionary() throws Exception {
        NamedValueMap params = new NamedValueMap();
        params.put("name", getTxtDictName().getString());
        params.put("encoding", getDictEncoding().getString());
        String path = getDictPath().getString();
        if (StardictFormat.getInstance().loadDictionary(FileManager.open(path, true), params) == null) {
            showError(getLocalizedString("nodict") + " " + path);
        } else {
            if (creatingDictionary) {
                getSettings(this).setCurrentDictionary(getTxtDictName().getString(), path, getDictEncoding().getString());
                creatingDictionary = false;
            }
            openDictionary(path);
        }
    }

    private void showDefinition(IndexEntry entry) throws IOException {
        // The title is the decoded word, and the only item is the definition that the entry's
        // StardictDictionary gives. Back returns through the general backCommand branch.
        Form form = new Form(entry.getKey());
        form.append(new StringItem(null, ((StardictDictionary) entry.getOwner()).getDefinition(entry)));
        form.addCommand(backCommand);
        form.setCommandListener(this);
        switchDisplayable(null, form);
    }

    /** Plays the word's entry from the sound dictionaries, or tells why it cannot. */
    private void playSound(String word) {
        VirtualFile sound = DictionaryManager.openSource(word);
        if (sound == null) {
            showError(getLocalizedString("nosound") + " " + word);
            return;
        }
        try {
            String name = sound.getName();
            // The media type is audio/x- plus the file's extension, so a.wav plays as audio/x-wav.
            // A name without a dot yields the whole name, since lastIndexOf returns -1.
            Player player = Manager.createPlayer(sound, "audio/x-" + name.substring(name.lastIndexOf('.') + 1));
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.toString());
        }
    }

    public void itemStateChanged(Item item) {
        // Each edit hands the field's full current text to the SearchThread, which waits for a
        // pause in typing, getDelay milliseconds, before searching.
        if (item == txtWord) {
            searchThread.search(txtWord.getString());
        }
    }
}
