/*
 * Stand-in for the dictionary data server (https://mirror.example and https://data.example) and for
 * Wikipedia's OpenSearch API (https://LANG.wikipedia.org/w/api.php), which can't be reached from
 * here. It answers in this process from its own data folder, so the app's URLs stay as written:
 * install() points those host names at it through a URLStreamHandlerFactory.
 *
 * Data folder layout:
 *   files/            the downloadable files; the lists /a/colordict/datalist.xml (every file) and
 *                     /a/colordict/addonlist.xml (the .apk files) are built from them; parts
 *                     NAME.001, NAME.002 ... are listed once as NAME with their count as DownloadSplit
 *   wikipedia/LANG.txt  one article a line, "Title<TAB>Description"; titles match by prefix
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataServer {
    /** JVM-wide, so the factory installed once serves every test's own folder. */
    static final String DIR_PROPERTY = "standin.data.dir";

    public static void install(File dataDir) {
        System.setProperty(DIR_PROPERTY, dataDir.getAbsolutePath());
        try {
            URL.setURLStreamHandlerFactory(new Factory());
        } catch (Error alreadySet) {
            // a factory can be set once per JVM; the one set earlier reads the property too
        }
    }

    static final class Factory implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "http".equals(protocol) || "https".equals(protocol) ? new Handler() : null;
        }
    }

    static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost();
            if (!new File(System.getProperty(DIR_PROPERTY)).isDirectory()) {
                // no data folder stands for no connection
                throw new UnknownHostException(host);
            }
            if (host.equals("mirror.example") || host.equals("data.example")
                    || host.endsWith(".wikipedia.org")) {
                return new Connection(url);
            }
            // this machine has no network: every other host is unknown
            throw new UnknownHostException(host);
        }
    }

    /** One request, answered when it is first read. */
    static final class Connection extends HttpURLConnection {
        private byte[] body;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (body == null) {
                File dir = new File(System.getProperty(DIR_PROPERTY));
                // as on the platform, output turns a GET into a POST, which static files refuse
                boolean post = doOutput || !"GET".equals(method);
                // HEAD is refused as well, where a web server would answer it with the headers of
                // a GET.
                body = post ? null : answer(dir, url);
                responseCode = post ? HTTP_BAD_METHOD : body == null ? HTTP_NOT_FOUND : HTTP_OK;
                connected = true;
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        /**
         * Unlike the platform's connection, this does not connect first, so it is -1 before
         * getResponseCode or getInputStream. No headers are served either: getContentLengthLong
         * stays -1 and getHeaderField and getContentType give null.
         */
        @Override
        public int getContentLength() {
            return body == null ? -1 : body.length;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (body == null) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    /** The response body for the URL, or null for "not found". */
    static byte[] answer(File dir, URL url) throws IOException {
        String path = url.getPath().replaceAll("/+", "/");
        if (url.getHost().endsWith(".wikipedia.org")) {
            String lang = url.getHost().substring(0, url.getHost().indexOf('.'));
            return path.equals("/w/api.php") ? openSearch(dir, lang, url.getQuery()) : null;
        }
        File files = new File(dir, "files");
        if (path.equals("/a/colordict/datalist.xml")) {
            return dataList(files, false);
        } else if (path.equals("/a/colordict/addonlist.xml")) {
            return dataList(files, true);
        } else if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        return null;
    }

    static byte[] dataList(File files, boolean apkOnly) {
        String[] names = files.list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DictDataList>\n");
        for (String name : names) {
            int split = 1;
            if (name.matches(".*\\.\\d{3}")) {
                // parts are listed once, under the first one
                if (!name.endsWith(".001")) {
                    continue;
                }
                name = name.substring(0, name.length() - 4);
                while (new File(files, String.format("%s.%03d", name, split + 1)).isFile()) {
                    split++;
                }
            }
            String type = name.toLowerCase().endsWith(".apk") ? "APK" : "ZIP";
            if (apkOnly && !type.equals("APK")) {
                continue;
            }
            xml.append("<DictData>")
                    .append("<DataName>").append(escape(name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')))).append("</DataName>")
                    .append("<VersionCode>1</VersionCode><VersionName>1.0</VersionName>")
                    .append("<DownloadType>").append(type).append("</DownloadType>")
                    .append("<DownloadURL>http://data.example/files/").append(escape(name)).append("</DownloadURL>")
                    .append("<DownloadSplit>").append(split).append("</DownloadSplit>")
                    .append("</DictData>\n");
        }
        return xml.append("</DictDataList>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] openSearch(File dir, String lang, String query) throws IOException {
        String search = param(query, "search");
        String limitText = param(query, "limit");
        int limit = limitText == null ? 10 : Integer.parseInt(limitText);
        File articles = new File(dir, "wikipedia/" + lang + ".txt");
        List<String> lines = articles.isFile()
                ? Files.readAllLines(articles.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n"
                + "<SearchSuggestion xmlns=\"http://opensearch.org/searchsuggest2\" version=\"2.0\">"
                + "<Query xml:space=\"preserve\">" + escape(search) + "</Query><Section>");
        int count = 0;
        for (String line : lines) {
            String[] fields = line.split("\t", 2);
            if (count >= limit || search == null
                    || !fields[0].toLowerCase().startsWith(search.toLowerCase())) {
                continue;
            }
            count++;
            xml.append("<Item><Text xml:space=\"preserve\">").append(escape(fields[0]))
                    .append("</Text><Url xml:space=\"preserve\">https://").append(lang)
                    .append(".wikipedia.org/wiki/").append(escape(fields[0].replace(' ', '_')))
                    .append("</Url><Description xml:space=\"preserve\">")
                    .append(escape(fields.length > 1 ? fields[1] : "")).append("</Description></Item>");
        }
        return xml.append("</Section></SearchSuggestion>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static String param(String query, String name) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
