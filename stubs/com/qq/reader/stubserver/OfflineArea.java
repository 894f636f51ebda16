// Stand-in for the app's offline page package server (UrlConstants.resServerUrl): the version file and the package ZIP of the H5 pages, built from a small page set.
package com.qq.reader.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Under /res/book_res/reader/h5/1_0_0/ (OfflineResourcePaths.baseDir in default mode) and
 * /res/h5/1_0_0/ (other modes):
 * <ul>
 * <li>GET version.json: {"resourceId":1,"full":{"version":V,"url":"full_V.zip"}}; V is the sum of
 * the pages' revisions, so revising a page raises it.</li>
 * <li>GET full_V.zip: every page of the set, at its path; another V is not found.</li>
 * </ul>
 */
class OfflineArea implements StubServer.Area {

    static final String[] PREFIXES = {"/res/book_res/reader/h5/1_0_0/", "/res/h5/1_0_0/"};

    /** path, revision, content. */
    private static final Object[][] PAGES = {
            {"index.html", 3, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Offline</title>"
                    + "<script src=\"js/store.js\"></script></head><body><h1>Offline pages</h1></body></html>"},
            {"web_error.html", 1, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Error</title></head>"
                    + "<body><p>The page could not be loaded.</p><a href=\"javascript:JSReload.reload()\">Retry</a></body></html>"},
            {"js/store.js", 2, "function save(k, v) { prompt('jsbridge://JSStorage/insert', JSON.stringify([k, v])); }"},
    };

    static long version() {
        long v = 0;
        for (Object[] page : PAGES) {
            v += (Integer) page[1];
        }
        return v;
    }

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                String name = path.substring(prefix.length());
                long v = version();
                if (name.equals("version.json")) {
                    JsonObject full = new JsonObject();
                    full.addProperty("version", v);
                    full.addProperty("url", "full_" + v + ".zip");
                    JsonObject json = new JsonObject();
                    json.addProperty("resourceId", 1);
                    json.add("full", full);
                    StubServer.sendJson(ex, json);
                    return true;
                }
                if (name.equals("full_" + v + ".zip")) {
                    StubServer.send(ex, 200, "application/zip", zip());
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private static byte[] zip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Object[] page : PAGES) {
                zip.putNextEntry(new ZipEntry((String) page[0]));
                zip.write(((String) page[2]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
