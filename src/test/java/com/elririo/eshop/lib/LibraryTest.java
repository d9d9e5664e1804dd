/*
 * Calls library code from short callers in the test and checks its effects. Update downloads go to
 * a local HttpServer, and the network type is switched through Robolectric's connectivity shadow.
 * JConnection pairs are joined over loopback by connectedPair, which runs the server side's
 * connect on a second thread until the client connects. Loading dialogs, ItemsDialog and
 * PermissionGen requests are driven from launched activities, with the nested Asker recording
 * which annotated answer methods were called.
 */
package com.elririo.eshop.lib;

import static com.elririo.eshop.AppDriver.click;
import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.core.net.tcp.JConnection;
import com.elririo.eshop.AppDriver;
import com.elririo.eshop.R;
import com.elririo.eshop.config.EShopConstants;
import com.elririo.eshop.ui.activity.SettingActivity;
import com.elririo.eshop.ui.dialog.ItemsDialog;
import com.elririo.eshop.ui.dialog.LoadingDialog;
import com.elririo.eshop.utils.DownloadUtil;
import com.elririo.eshop.utils.PermissionUtil;
import com.elririo.eshop.utils.UpdateUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * App update, TCP connection, items dialog and permission requests: library calls nothing in the
 * app calls yet, each run from a short caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void updateDownloadsAfterTheNetworkCheckAndOpensTheInstaller() throws Exception {
        // The 100000 bytes follow a repeating pattern, so the whole saved file can be compared
        // byte for byte.
        byte[] apk = new byte[100_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        AtomicInteger hits = new AtomicInteger();
        // Port 0 takes a free port. hits counts each request the handler serves, which shows how
        // many downloads actually happened.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/eshop.apk", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/eshop.apk";
        File saved = new File(EShopConstants.APK_DIR, "neweshop.apk");
        // The file from any earlier run is deleted, so the byte comparison reads this download.
        saved.delete();
        try {
            SettingActivity caller = driver.launch(SettingActivity.class);
            ShadowConnectivityManager net = shadowOf(caller.getSystemService(ConnectivityManager.class));
            List<String> heard = Collections.synchronizedList(new ArrayList<>());
            DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
                public void onDownloadSuccess() { heard.add("success"); }
                public void onDownloading(int progress) { heard.add(String.valueOf(progress)); }
                public void onDownloadFailed() { heard.add("failed"); }
            };

            // With no active network, the call only shows a toast and starts no download.
            net.setActiveNetworkInfo(null);
            AppDriver.allowToast();
            UpdateUtil.downloadApk(caller, url, listener);
            assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

            // Off Wi-Fi it asks first; cancelling downloads nothing.
            net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
            UpdateUtil.downloadApk(caller, url, listener);
            Dialog ask = AppDriver.latestDialog();
            assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("手机没链接WiFi，确认要下载安装包吗？"));
            // After cancelling, the call is repeated and confirmed, so hits reaching exactly 1
            // shows that the cancelled attempt fetched nothing.
            click(ask.findViewById(R.id.btnCancel));
            UpdateUtil.downloadApk(caller, url, listener);
            click(AppDriver.latestDialog().findViewById(R.id.btnConfirm));
            waitUntil(() -> heard.contains("success"));
            assertEquals(1, hits.get());
            // The entry before the last is "100", so progress reached 100 before the success
            // callback was added.
            assertEquals("100", heard.get(heard.size() - 2));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

            // On Wi-Fi it downloads at once.
            heard.clear();
            // The last dialog is kept so that assertSame can show no new dialog appears on Wi-Fi.
            Dialog confirmed = AppDriver.latestDialog();
            net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
            UpdateUtil.downloadApk(caller, url, listener);
            assertSame(confirmed, AppDriver.latestDialog());
            waitUntil(() -> heard.contains("success"));
            assertEquals(2, hits.get());

            // install starts an ACTION_VIEW intent for the saved file with the package-archive
            // MIME type, and the shadow application records it.
            UpdateUtil.install();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(saved.getAbsolutePath(), install.getData().getPath());
            assertEquals("application/vnd.android.package-archive", install.getType());

            heard.clear();
            // No context serves none.apk, so HttpServer answers 404 and the listener hears failed.
            DownloadUtil.getInstance().download(url.replace("eshop.apk", "none.apk"), EShopConstants.APK_DIR, "x.apk", listener);
            waitUntil(() -> heard.contains("failed"));
        } finally {
            // The server is stopped in finally, so its port and thread are freed even when an
            // assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void connectionExchangesBytesOverLoopback() throws Exception {
        JConnection[] pair = connectedPair();
        // Nothing sent: the server side's read gives up after its soTimeout and tells the listener.
        List<Boolean> timedOut = new ArrayList<>();
        pair[0].setReadDataTimeoutListener(timedOut::add);
        // With nothing sent, read returns null after the 1000 ms soTimeout set in connectedPair,
        // and the listener receives true once.
        assertNull(pair[0].read());
        assertEquals(Collections.singletonList(true), timedOut);
        pair[1].write("ping".getBytes());
        assertArrayEquals("ping".getBytes(), pair[0].read());
        pair[0].write("pong".getBytes());
        assertArrayEquals("pong".getBytes(), pair[1].read());
        // readLong takes the first six characters as the body length, so 000005 means the 5 bytes
        // of hello. The client disconnects after sending, and the later read on the server side
        // returns null.
        pair[1].write("000005hello".getBytes());
        pair[1].disconnect();
        assertArrayEquals("hello".getBytes(), pair[0].readLong());
        assertNull(pair[0].read());
        pair[0].disconnect();
        assertFalse(pair[0].isConnected());

        // A body longer than its header, or a header that is no number, gives nothing.
        for (String sent : new String[]{"000003hello", "00x005hello"}) {
            pair = connectedPair();
            pair[1].write(sent.getBytes());
            pair[1].disconnect();
            assertNull(pair[0].readLong());
            pair[0].disconnect();
        }

        // A header in two pieces is read whole; once disconnected, the server side frees its port,
        // and listening on a port in use gives up.
        JConnection[] split = connectedPair();
        // The header comes in two writes 300 ms apart, so readLong must keep reading until all six
        // header characters arrive.
        new Thread(() -> {
            split[1].write("000".getBytes());
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            split[1].write("005hello".getBytes());
            split[1].disconnect();
        }).start();
        assertArrayEquals("hello".getBytes(), split[0].readLong());
        split[0].disconnect();
        // Binding a plain ServerSocket to the port shows that disconnect freed it. The listen call
        // on the taken port must return without throwing, and try-with-resources closes the socket
        // afterwards.
        try (ServerSocket taken = new ServerSocket(split[0].getLocalPort())) {
            new JConnection(JConnection.CONNECTION_SERVER_TYPE).listen("127.0.0.1", taken.getLocalPort());
        }
    }

    @Test
    public void connectionFramesChecksAndPrintsBytes() {
        JConnection c = new JConnection(JConnection.CONNECTION_CLIENT_TYPE);
        // The hex output is the length field, THeader, the command and then the data. 0x0012 is
        // 18, the 20 bytes minus the 2-byte length field, which leaves 11 bytes for THeader
        // (2+11+2+5 = 20).
        byte[] framed = c.formatData("0102", "", new byte[]{1, 2, 3, 4, 5});
        assertEquals(20, framed.length);
        assertEquals("0012" + JConnection.THeader + "0102" + "0102030405", c.formatBytes(framed));
        // The second frame is 2+11+2 command+1 extra+1 data = 17 bytes, and 17-2 gives 0x000f. The
        // third is 2+11+200 = 213 bytes, and 213-2 gives 0xd3.
        assertEquals("000f" + JConnection.THeader + "0102" + "ff" + "09", c.formatBytes(c.formatData("0102", "ff", new byte[]{9})));
        assertEquals("00d3", c.formatBytes(c.formatData("", "", new byte[200])).substring(0, 4));
        // The checksum XORs every byte but the last: 1^2^4 is 7, and the trailing 0x7f is left
        // out.
        assertEquals(1 ^ 2 ^ 4, c.calculateChecksum(new byte[]{1, 2, 4, 0x7f}));
        assertEquals("ff0a00", c.formatBytes(new byte[]{-1, 10, 0}));
        // This variant prints the given count of bytes as lowercase two-digit hex, joined by the
        // separator, so 16 prints as 10 and -1 as ff.
        assertEquals("0a:ff:10:00", c.formatBytes(new byte[]{10, -1, 16, 0}, 4, ":"));
    }

    @Test
    public void loadingDialogsShowAndOnlyTheCancelableOneClosesOnBack() {
        SettingActivity screen = driver.launch(SettingActivity.class);
        // The loading dialog with text and an image ignores back and stays open.
        screen.showLoadingDialog("提交中", R.drawable.default_img_l);
        Dialog fixed = AppDriver.latestDialog();
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());
        // Showing the cancelable loading dialog closes the one still open.
        screen.showLoadingDialog(true);
        Dialog cancelable = AppDriver.latestDialog();
        assertFalse(fixed.isShowing());
        assertTrue(cancelable instanceof LoadingDialog && cancelable.isShowing());
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
    }

    @Test
    public void itemsDialogHandsOnThePickedRowAndCloses() {
        Activity activity = driver.launch(SettingActivity.class);
        List<Integer> picked = new ArrayList<>();
        ItemsDialog dialog = new ItemsDialog(activity, "配送方式",
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("快递配送", "门店自提")),
                (parent, view, position, id) -> picked.add(position));
        assertEquals("配送方式", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        ListView rows = dialog.findViewById(R.id.lvItems);
        assertEquals("门店自提", rows.getAdapter().getItem(1));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(Collections.singletonList(1), picked);
        assertFalse(dialog.isShowing());

        // More than eight rows take 0.6 of the screen height; no title keeps the layout's.
        ItemsDialog tall = new ItemsDialog(activity, null, new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, Collections.nCopies(9, "行")), null);
        assertEquals("请选择", ((TextView) tall.findViewById(R.id.tvTitle)).getText().toString());
        // With nine rows the window height is 0.6 of the screen height, cut to an int.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f),
                tall.getWindow().getAttributes().height);

        // Built step by step from the one-argument constructor, then shown.
        ItemsDialog built = new ItemsDialog(activity).setTitleStr("支付方式").setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, Collections.singletonList("快递配送")));
        // The one-argument constructor shows nothing until show is called; the setters return the
        // dialog so they chain.
        built.show();
        assertEquals("支付方式", ((TextView) built.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("快递配送", ((ListView) built.findViewById(R.id.lvItems)).getAdapter().getItem(0));
    }

    @Test
    public void permissionRequestsReachTheActivitysAnswerMethods() {
        Asker asker = driver.launch(Asker.class);
        // Request codes 1, 2 and 3 match the annotations on Asker. answerPermissions returns the
        // permissions asked for and grants or denies them all.
        PermissionUtil.initStoragePermission(asker, 1);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                AppDriver.answerPermissions(asker, true));
        PermissionUtil.initReadPhoneStatePermission(asker, 2);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), AppDriver.answerPermissions(asker, false));
        PermissionUtil.initBlueToothPermission(asker, 3);
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION), AppDriver.answerPermissions(asker, true));
        // The answers arrive in request order, and only the annotated outcome of each code is
        // recorded.
        assertEquals(Arrays.asList("granted 1", "denied 2", "granted 3"), asker.answers);
    }

    /** A caller screen with the answer methods PermissionGen looks for. */
    public static class Asker extends Activity {
        /**
         * Answer methods append here in the order PermissionGen calls them.
         */
        final List<String> answers = new ArrayList<>();

        @PermissionSuccess(requestCode = 1) public void storage() { answers.add("granted 1"); }
        @PermissionFail(requestCode = 2) public void noPhone() { answers.add("denied 2"); }
        @PermissionSuccess(requestCode = 3) public void bluetooth() { answers.add("granted 3"); }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Forwarding the result to PermissionGen is what reaches the annotated methods.
            PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
    private static NetworkInfo network(int type) {
        // Builds a connected, available NetworkInfo of the given type for the connectivity shadow.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** A server-type connection (index 0) and the client-type one connected to it over loopback. */
    private static JConnection[] connectedPair() throws Exception {
        JConnection server = new JConnection(JConnection.CONNECTION_SERVER_TYPE);
        // The 1000 ms timeout bounds each read on the server side, so the read with nothing sent
        // returns instead of blocking.
        server.setSoTimeout(1000);
        int[] accepted = {-1};
        // On the server type, connect with port 0 binds a free port and blocks until a client
        // arrives, so it runs on its own thread. The test expects 0 once a client connects.
        Thread accepting = new Thread(() -> accepted[0] = server.connect("127.0.0.1", 0));
        accepting.start();
        long end = System.currentTimeMillis() + 5000;
        while (server.getLocalPort() <= 0 && System.currentTimeMillis() < end) Thread.sleep(5);
        JConnection client = new JConnection(JConnection.CONNECTION_CLIENT_TYPE);
        assertEquals(0, client.connect("127.0.0.1", server.getLocalPort()));
        // Joining makes sure accepted[0] holds the server side's result before it is checked.
        accepting.join(5000);
        assertEquals(0, accepted[0]);
        return new JConnection[]{server, client};
    }
}
