/*
 * Tests the chunked file download and upload against an in-process HttpServer on the loopback
 * interface, bound to a free port. serve() starts the server: an upload request has its body kept
 * in bodies, and any other request gets the chunk named by its chunkno as base64 JSON. The shared
 * fields status and hold let a test make every response fail or stall. stop() shuts the server and
 * restores Global.ServerIp after each test. Download tests call doInBackground on the test thread,
 * while upload tests wait for ImageUpload to remove its row or mark it with an error.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chunked download (DownloadTask) and upload (ImageUpload), driven directly: no screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
	/**
	 * serverIp is captured when the test instance is built, so stop() can put back any address a
	 * test sets; dir ends with a slash because paths are made by string joining.
	 */
	final String serverIp = Global.ServerIp, dir = RuntimeEnvironment.getApplication().getCacheDir() + "/";
	/**
	 * Synchronized because the server's handler adds to it on server threads while the test thread
	 * reads it.
	 */
	final List<byte[]> bodies = Collections.synchronizedList(new ArrayList<>());
	HttpServer server;
	/**
	 * HTTP status sent with every response; 500 makes the upload fail.
	 */
	int status = 200;
	/**
	 * A count of zero means await() returns at once; a test sets a count of 1 to keep responses
	 * waiting.
	 */
	CountDownLatch hold = new CountDownLatch(0);

	/** A tiny server: uploadchnk.php keeps each body; any other page serves chunk n of "ab", "cd". */
	String serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			String out = "{}";
			if (ex.getRequestURI().getPath().endsWith("uploadchnk.php")) bodies.add(in);
			else {
				// The request body holds chunkno=N, and the regex keeps N, so chunk 0 sends "ab"
				// and chunk 1 sends "cd".
				int n = Integer.parseInt(new String(in).replaceAll(".*chunkno=(\\d+).*", "$1"));
				// filesize 4 and totChunk 2 describe the whole file "abcd" in two chunks.
				out = "{\"filecontent\":\"" + Base64.getEncoder().encodeToString(new String[] {"ab", "cd"}[n].getBytes())
						+ "\",\"fileDetails\":{\"filesize\":\"4\",\"chunkno\":\"" + n + "\",\"totChunk\":\"2\"}}";
			}
			// Every response waits here until hold is counted down.
			try { hold.await(); } catch (InterruptedException e) { }
			// The JSON is ASCII, so its length in characters equals its length in bytes.
			ex.sendResponseHeaders(status, out.length());
			ex.getResponseBody().write(out.getBytes());
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
		Global.ServerIp = serverIp;
	}

	DownloadTask download(String url, String outDir, String name) {
		// The task gets a fully set up activity; its arguments are the url, the file name and then
		// the folder.
		return new DownloadTask(Robolectric.buildActivity(Activity.class).setup().get(), null, url, name, outDir);
	}

	@Test
	public void downloadFetchesEveryChunk() throws Exception {
		// Run directly on the test thread: "done" means both chunks were fetched and written in
		// order.
		assertEquals("done", download(serve() + "dl.php", dir, "f.txt").doInBackground());
		assertEquals("abcd", new String(Files.readAllBytes(new File(dir, "f.txt").toPath())));
	}

	@Test
	public void downloadFailuresAreNotDone() throws Exception {
		String url = serve() + "dl.php";
		// Three failures: a folder that does not exist, writing under /dev/, and a port with
		// nothing listening. None may report "done".
		assertNotEquals("missing folder", "done", download(url, dir + "none/", "f.txt").doInBackground());
		assertNotEquals("disk full", "done", download(url, "/dev/", "full").doInBackground());
		assertNotEquals("no answer", "done", download("http://127.0.0.1:1/dl.php", dir, "f.txt").doInBackground());
	}

	@Test
	public void cancelReleasesTheWakeLock() throws Exception {
		// Responses stall, so the task is still running when its cancel button is pressed.
		hold = new CountDownLatch(1);
		DownloadTask t = download(serve() + "dl.php", dir, "f.txt");
		t.execute();
		t.mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main-thread work queued by the click before the server is released.
		shadowOf(Looper.getMainLooper()).idle();
		// Lets the stalled response go so the background work can finish.
		hold.countDown();
		LoginJobsTest.waitFor(() -> t.getStatus() == AsyncTask.Status.FINISHED);
		// After the cancel, the wake lock taken by the task must be released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Uploads a file of size bytes (pic.jpg) as the only row; returns the rows once the upload has ended. */
	CustomListViewAdapter upload(int size) throws Exception {
		byte[] data = new byte[size];
		// Bytes cycle through 1 to 250, so a lost or shifted byte changes the comparison.
		for (int i = 0; i < size; i++) data[i] = (byte) (i % 250 + 1);
		Files.write(new File(dir, "pic.jpg").toPath(), data);
		RowItem row = new RowItem("7", "", dir + "pic.jpg", null);
		CustomListViewAdapter rows = new CustomListViewAdapter(RuntimeEnvironment.getApplication(), R.layout.list_item,
				new ArrayList<>(Arrays.asList(row)));
		// Nothing else is called, so constructing ImageUpload is what starts the upload.
		new ImageUpload(RuntimeEnvironment.getApplication(), null, rows, 0);
		// On success the row is removed; on failure its description starts with "Error".
		LoginJobsTest.waitFor(() -> rows.getCount() == 0 || row.getDesc().startsWith("Error"));
		return rows;
	}

	@Test
	public void uploadSendsTheFileWhole() throws Exception {
		Global.ServerIp = serve();
		// a short last chunk, then whole chunks only
		for (int size : new int[] {30000, 2 * 24 * 1024}) {
			bodies.clear();
			assertEquals("row uploaded", 0, upload(size).getCount());
			StringBuilder sent = new StringBuilder();
			for (byte[] b : bodies) {
				// ISO-8859-1 maps each byte to one character, so the bytes survive the trip
				// through String.
				String s = new String(b, StandardCharsets.ISO_8859_1);
				// The file bytes lie between the part header ending in a1.jpg" and a blank line
				// (11 characters) and the closing boundary.
				sent.append(s, s.indexOf("a1.jpg\"\r\n\r\n") + 11, s.lastIndexOf("\r\n--*****--"));
			}
			// All chunk payloads joined in arrival order must equal the file as written.
			assertArrayEquals(Files.readAllBytes(new File(dir, "pic.jpg").toPath()), sent.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	@Test
	public void uploadRefusedByTheServerShowsAnError() throws Exception {
		Global.ServerIp = serve();
		// Every response, including the upload's, now returns 500.
		status = 500;
		CustomListViewAdapter rows = upload(100);
		// A refused upload keeps its row and shows the error in its description.
		assertEquals(1, rows.getCount());
		assertEquals("Error - fail", rows.getItem(0).getDesc());
	}
}
