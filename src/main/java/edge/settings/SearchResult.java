package edge.settings;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The entries of a backup file written by BackupRestoreThread: every
 * {@code <entry key=".." value=".." type=".."/>} element, in file order. An unreadable file gives
 * no entries.
 */
public class SearchResult {
    private final ArrayList<SettingEntry> entries = new ArrayList<>();

    public SearchResult(File file) throws ParserConfigurationException, SAXException {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName(BackupRestoreThread.TAG_ENTRY);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                entries.add(new SettingEntry(attribute(element, "key"), attribute(element, "value"), attribute(element, "type")));
            }
        } catch (IOException e) {
            Log.e("SearchResult", "cannot read " + file + ": " + e);
        }
    }

    /** An absent attribute reads as null, which the restore refuses. */
    static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public ArrayList<SettingEntry> getEntries() {
        return entries;
    }
}
