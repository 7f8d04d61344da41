/*
 * Each test starts a loopback HTTP server that serves two fixed images and counts requests per
 * path, opens IpuUrlPlugActivity and takes its PluginBridge, then calls ImageCache methods through
 * execute as a page would. call drives the main looper until the expected number of new scripts
 * reach the web view, and message turns a callback script back into its text. The assertions can
 * then check both what came back and how often the server was hit.
 */
package com.ai.ipu.mobile.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ai.ipu.mobile.frame.plugin.PluginBridge;
import com.ai.ipu.mobile.frame.webview.IpuWebView;
import com.ai.ipu.mobile.ui.activity.IpuUrlPlugActivity;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** ImageCache called by a page through the plugin framework, downloading from a local server. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private static final byte[] A = "first image".getBytes();
    private static final byte[] B = "second image".getBytes();

    private HttpServer server;
    /**
     * The request count per path is updated from the server's threads, which is why a concurrent
     * map is used.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private String base;
    private IpuWebView web;
    private PluginBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            byte[] body = path.equals("/a.png") ? A : path.equals("/b.jpg") ? B : null;
            // Unknown paths get a 404 with length -1, meaning no body, while the two known paths
            // send the whole image.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpuUrlPlugActivity.class)
                .putExtra("url", base + "/page.html");
        web = Robolectric.buildActivity(IpuUrlPlugActivity.class, intent).setup().get().getCurrentWebView();
        // This is the bridge registered under PluginBridge.NAME, called directly as a page's
        // script would call it.
        bridge = (PluginBridge) shadowOf(web).getJavascriptInterface("PluginBridge");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Resets Glide's shared instance so that state from one test does not reach the next.
        Glide.tearDown();
    }

    /** Calls the plugin as the page does and returns the next scripts run in the web view. */
    private List<String> call(String method, String args, int scripts) throws Exception {
        // Scripts already run before this call are not counted.
        String last = shadowOf(web).getLastEvaluatedJavascript();
        bridge.execute("ImageCache", method, args, "cb");
        List<String> result = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (result.size() < scripts) {
            assertTrue("timed out waiting for " + method, System.currentTimeMillis() < end);
            // Work that finishes on other threads posts back later, so an idle looper means wait
            // rather than done.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            String js = shadowOf(web).getLastEvaluatedJavascript();
            // The reference comparison works because each callback script is a newly built string,
            // so a new evaluation counts even if its text repeats an earlier one.
            if (js != last) {
                result.add(js);
                last = js;
            }
        }
        return result;
    }

    /** The page's callback with the message unescaped. */
    private static String message(String js, String function) throws Exception {
        assertTrue(js, js.startsWith("(function(msg){" + function + "("));
        // Takes the text between the final (' and the closing '), then percent-decodes it;
        // URLDecoder handles %XX escapes but not %uXXXX ones.
        String escaped = js.substring(js.lastIndexOf("('") + 2, js.length() - 2);
        return URLDecoder.decode(escaped, "UTF-8");
    }

    private File downloaded(String args) throws Exception {
        String path = message(call("setImageWithURL", args, 1).get(0), "WadeMobile.callback");
        assertTrue(path, path.startsWith("file://"));
        return new File(Uri.parse(path).getPath());
    }

    @Test
    public void setImageWithURLCachesAndForcesANewDownload() throws Exception {
        File file = downloaded("['" + base + "/a.png']");
        assertArrayEquals(A, Files.readAllBytes(file.toPath()));
        // With false, the cached file is returned again without another request, so the hit count
        // stays at 1.
        assertEquals(file, downloaded("['" + base + "/a.png', false]"));
        assertEquals(1, (int) hits.get("/a.png"));

        // true forces a fresh download, which raises the count to 2.
        assertArrayEquals(A, Files.readAllBytes(downloaded("['" + base + "/a.png', true]").toPath()));
        assertEquals(2, (int) hits.get("/a.png"));
    }

    @Test
    public void setImageWithURLsSendsAnEventForEachUrl() throws Exception {
        // The URLs go as one array argument, and each finished download fires an ipuImgDownload
        // event rather than a callback, in no fixed order, so the results are matched by url.
        List<String> events = call("setImageWithURLs", "[['" + base + "/a.png','" + base + "/b.jpg']]", 2);
        Map<String, byte[]> expected = Map.of(base + "/a.png", A, base + "/b.jpg", B);
        List<String> urls = new ArrayList<>();
        for (String js : events) {
            assertTrue(js, js.contains("WadeMobile.triggerEvent('ipuImgDownload',"));
            JSONObject event = new JSONObject(message(js, "WadeMobile.triggerEvent"));
            urls.add(event.getString("url"));
            File file = new File(Uri.parse(event.getString("path")).getPath());
            assertArrayEquals(expected.get(event.getString("url")), Files.readAllBytes(file.toPath()));
        }
        assertTrue(urls.containsAll(expected.keySet()));
    }

    @Test
    public void clearImageCacheMakesTheNextDownloadGoToTheServer() throws Exception {
        downloaded("['" + base + "/a.png']");
        // Clearing answers with an empty message, and the same URL then reaches the server again.
        assertEquals("", message(call("clearImageCache", "[]", 1).get(0), "WadeMobile.callback"));
        downloaded("['" + base + "/a.png']");
        assertEquals(2, (int) hits.get("/a.png"));
    }

    @Test
    public void saveImageToAlbumCopiesIntoPicturesOrAnswersFailure() throws Exception {
        String ok = call("saveImageToAlbum", "['" + base + "/b.jpg']", 1).get(0);
        // Compared in escaped form because message() cannot decode %uXXXX escapes.
        assertTrue(ok, ok.endsWith("('%u4FDD%u5B58%u6210%u529F')"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is expected, named by fourteen digits and ending in .jpg, and it must
        // hold the served bytes.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{14}\\.jpg"));
        assertArrayEquals(B, Files.readAllBytes(saved[0].toPath()));
        // The saved file is announced to the media scanner with its file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // A 404 answers with a different escaped message.
        String failed = call("saveImageToAlbum", "['" + base + "/missing.png']", 1).get(0);
        assertTrue(failed, failed.endsWith("('%u4FDD%u5B58%u5931%u8D25')"));
    }
}
