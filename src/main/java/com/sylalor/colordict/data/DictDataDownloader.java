/*
 * Fetches an XML list of data entries over HTTP and turns it into DictData objects.
 * fetchDictDataList downloads the text with download, trying a second base address if the first
 * yields nothing. It then pull-parses a DictDataList element, and parseDictData turns each
 * DictData child into one object. A single lazily created instance holds the XmlPullParserFactory,
 * while the download and parse helpers are static. Failures are logged through DictManager and
 * reported to the caller as null.
 */
package com.sylalor.colordict.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.sylalor.colordict.DictManager;

public final class DictDataDownloader  {
    private static DictDataDownloader instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static DictDataDownloader getInstance() {
        if (instance == null) {
            instance = new DictDataDownloader();
        }
        return instance;
    }

    private DictDataDownloader() {
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
        }
    }

    /**
     * fetchDictDataList uses this factory to create a fresh parser on each call.
     */
    XmlPullParserFactory factory;

    /**
     * Returns the whole response body as text, or null when the reply is not 200 OK or any
     * IOException occurs; fetchDictDataList reads null as the cue to try its second address.
     */
    public static String download(String urlString) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);

            InputStream in = null;
            try {
                in = connection.getInputStream();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;

                return readStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                if (connection.getErrorStream() != null) {
                    connection.getErrorStream().close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes UTF-8 line by line and appends '\n' after each line, so line endings are normalized:
     * "a\r\nb" becomes "a\nb\n". A null stream gives "", and a read failure is logged and gives
     * null.
     */
    private static String readStream(InputStream in) {
        BufferedReader r = null;
        StringBuilder sb = new StringBuilder();
        try {
            if (in != null) {
                r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String l;
                while ((l = r.readLine()) != null) {
                    sb.append(l).append('\n');
                }
            }
        } catch (IOException e) {
            DictManager.logError("Network Error");
            return null;
        }

        return sb.toString();
    }

    /**
     * Walks tags with nextTag, skipping the DictDataList opening tag and passing each DictData
     * start to parseDictData. parseDictData consumes input up to its own end tag, so the next
     * END_TAG seen here closes the list and ends the loop. nextTag throws XmlPullParserException
     * on non-whitespace text between tags.
     */
    private static List parseDictDataList(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        List<DictData> dictDataList = new ArrayList<DictData>();
        while (true) {
            int token = parser.nextTag();
            if (token == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("DictDataList".equals(name))
                    continue;
                if ("DictData".equals(name)) {
                    dictDataList.add(parseDictData(parser));
                    continue;
                }
                DictManager.logError("DictData list bad tag " + name);

            } else if (token == XmlPullParser.END_TAG) {
                return dictDataList;
            }
        }
    }

    /**
     * Expects the parser on a DictData start tag. It copies each child element's text into the
     * matching field and returns at the DictData end tag. Children that are absent leave their
     * fields at null or 0.
     */
    private static DictData parseDictData(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        DictData dictData = new DictData();

        while (true) {
            int token = parser.nextTag();
            if (token == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("DataName".equals(name)) {
                    dictData.dataName = parser.nextText();
                } else if ("VersionCode".equals(name)) {
                    // Non-numeric text throws NumberFormatException, an unchecked exception that
                    // passes out of fetchDictDataList.
                    dictData.versionCode = Integer.valueOf(parser.nextText());
                } else if ("VersionName".equals(name)) {
                    dictData.versionName = parser.nextText();
                } else if ("DownloadType".equals(name)) {
                    dictData.downloadType = parser.nextText();
                } else if ("DownloadURL".equals(name)) {
                    dictData.downloadUrl = parser.nextText();
                } else if ("DownloadSplit".equals(name)) {
                    dictData.downloadSplit = Integer.valueOf(parser.nextText());
                } else {
                    DictManager.logError("DictData bad tag " + name);
                    // nextText consumes the unknown element's text, so the next nextTag moves past
                    // its end tag.
                    parser.nextText();
                }
            } else if (token == XmlPullParser.END_TAG) {
                break;
            }
        }
        return dictData;
    }

    /**
     * The url path is appended directly to each base address. Null is returned when both downloads
     * fail, or after logging when parsing throws an XML or IO error.
     */
    public final List fetchDictDataList(String url) {
        XmlPullParser parser;
        try {
            String response = download("https://mirror.example" + url);
            if (response == null) {
                response = download("https://data.example" + url);
            }
            if (response == null) {
                return null;
            }
            parser = factory.newPullParser();
            parser.setInput(new StringReader(response));
            return parseDictDataList(parser);

        } catch (XmlPullParserException e) {
            DictManager.logError("XML Parser Error");

        } catch (IOException e) {
            DictManager.logError("IO Error");

        }
        return null;

    }

}
