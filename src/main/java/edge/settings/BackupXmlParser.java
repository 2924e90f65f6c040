/*
 * Parses the backup file with a DOM parser and scans every entry element, keeping only the values
 * for edge_enable and active_edge_area. When a key repeats, the later entry wins. An unreadable
 * file is logged and gives the defaults. Malformed XML or a parser setup failure reaches the
 * caller as an exception.
 */
package edge.settings;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Legacy restore: reads only the edge switch and the handle side from a backup file. Missing or
 * unreadable values keep the defaults (edge on, right side).
 */
public class BackupXmlParser {
    private final File file;

    public BackupXmlParser(File file) {
        this.file = file;
    }

    public BackupData parse() throws ParserConfigurationException, SAXException {
        BackupData data = new BackupData();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName(BackupRestoreThread.TAG_ENTRY);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                String key = element.getAttribute("key");
                if ("edge_enable".equals(key)) {
                    // A value that does not parse keeps the current one, which is the default or
                    // an earlier entry's number; for example, value="x" after value="0" leaves 0.
                    data.edgeEnable = parseInt(element.getAttribute("value"), data.edgeEnable);
                } else if ("active_edge_area".equals(key)) {
                    data.activeEdgeArea = parseInt(element.getAttribute("value"), data.activeEdgeArea);
                }
            }
        } catch (IOException e) {
            // Only read errors are caught here, while a SAXException from malformed content
            // propagates.
            Log.e("BackupXmlParser", "cannot read " + file + ": " + e);
        }
        return data;
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // An absent attribute reads as an empty string, which fails to parse and so falls back
            // to the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static class BackupData {
        private int edgeEnable = 1;
        private int activeEdgeArea = 1;

        public int getEdgeEnable() {
            return edgeEnable;
        }

        public int getActiveEdgeArea() {
            return activeEdgeArea;
        }
    }
}
