package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Account.ChanakyaB2B.login.Login;
import com.Account.control.uc_text;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import standin.HttpServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the HTTP stand-in behind Global.ServerIp, following started screens, screen texts and PNGs. */
public class AppRun {
	private static HttpServerStandIn http;

	/** Starts the HTTP stand-in once and points Global.ServerIp at it (before Login or Register load). */
	public static HttpServerStandIn http() {
		if (http == null) {
			http = HttpServerStandIn.start(0);
			Global.ServerIp = http.baseUrl();
		}
		return http;
	}

	/** The app's start: a plain Login shows its form until a user signed in with Remember me; signs in a user of the stand-in if needed and returns the company screen. */
	public static CompanySelect signIn() {
		http();
		// Once a sign-in with Remember me is stored, Login finishes itself and starts
		// CompanySelect, so the form steps are skipped.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		if (!login.isFinishing()) try {
			// Opening and closing the stream is enough to send the request. The reply is not read.
			new URL(http.baseUrl() + "register.php?username=owner&password=pw").openStream().close(); // "already exists" after the first time
			((EditText) login.findViewById(R.id.username)).setText("owner");
			((EditText) login.findViewById(R.id.password)).setText("pw");
			// Remember me is what lets later calls in the same run skip the form.
			login.findViewById(R.id.RememberMe).performClick();
			login.findViewById(R.id.login).performClick();
			// Sign-in shows a dialog while the server is asked. The next screen is only started
			// after it closes.
			LoginJobsTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		return follow(CompanySelect.class);
	}

	/** From the app's start: adds a company on CompanyDet, Starts it on CompanySelect, returns the main menu. */
	public static Main_form startCompany(String name) {
		// Each call signs in again. The saved company is the last spinner entry, hence getCount()
		// - 1.
		signIn().findViewById(R.id.cmdAddCompany).performClick();
		CompanyDet det = follow(CompanyDet.class);
		((uc_text) det.findViewById(R.id.uctxtCmpNm)).SetVal(name);
		det.findViewById(R.id.cmdUpdate).performClick();
		// A fresh CompanySelect, so its spinner reads the company list after the save.
		CompanySelect cs = Robolectric.buildActivity(CompanySelect.class).setup().get();
		Spinner sp = (Spinner) cs.findViewById(R.id.spnCompany);
		sp.setSelection(sp.getCount() - 1);
		cs.findViewById(R.id.butStartCompany).performClick();
		return follow(Main_form.class);
	}

	/** Starts, resumes and shows the screen that the app last asked to start. */
	public static <T extends Activity> T follow(Class<T> type) {
		// Taking the next started intent consumes it. Each start can be followed once, and an
		// earlier unfollowed start comes out first.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails here rather than building a screen the app never asked for.
		if (next == null || !next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		// Built from the started Intent so its extras reach the screen.
		ActivityController<T> c = Robolectric.buildActivity(type, next);
		return c.setup().visible().get();
	}

	/** The texts on screen, one a line, each button with its enabled state. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Views that are hidden or gone are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Buttons are listed even with empty text, so their enabled state always shows.
			if (t.length() > 0 || v instanceof android.widget.Button)
				sb.append(t).append(v instanceof android.widget.Button ? (v.isEnabled() ? " [enabled]" : " [disabled]") : "").append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the activity's window into a PNG. */
	public static void png(Activity a, File out) throws Exception {
		View root = a.getWindow().getDecorView();
		// The window must be laid out, e.g. after visible(). A width or height of 0 makes
		// createBitmap throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
