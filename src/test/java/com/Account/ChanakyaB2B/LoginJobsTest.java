/*
 * Tests Login and Register against the local HTTP server that AppRun.http() starts. Users are
 * registered through the Register screen, and sign-ins happen on Login. Network requests finish in
 * background tasks whose results are delivered on the main looper, so waitFor polls a condition
 * while idling that looper. Shared preferences decide whether a plain start skips the form: after
 * a sign-in with Remember me, a new Login finishes at once and opens CompanySelect.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.Account.ChanakyaB2B.login.Login;
import com.Account.ChanakyaB2B.login.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register and log in from the login form, against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
	/** The login form, as the dial start opens it (extra "from"). */
	private static Login form() {
		// With the from extra, Login must stay on its form: it starts no activity and does not
		// finish.
		Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("from", "true")).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		return login;
	}

	/** Runs the main looper until the AsyncTask's result has arrived. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with a 20 ms sleep each time, about ten seconds in all, and idles
		// the main looper after each sleep so posted results run. The final assert fails the test
		// if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Register from the login form; returns the Register screen once its progress dialog has closed. */
	private static Register register(String user, String pass) throws Exception {
		Login login = form();
		login.findViewById(R.id.register).performClick();
		Register reg = AppRun.follow(Register.class);
		type(reg, R.id.username, user);
		type(reg, R.id.password, pass);
		type(reg, R.id.mobile, "9800000001");
		type(reg, R.id.Email, user + "@example.com");
		reg.findViewById(R.id.register).performClick();
		// The progress dialog closing marks that the result of the register request has been
		// handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return reg;
	}

	@Test
	public void registerSendsTheFormAndCloses() throws Exception {
		// Starts the local server and points Global.ServerIp at it before any Login or Register is
		// built.
		AppRun.http();
		Register reg = register("asha.reg", "pw1");
		assertEquals("User registered", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());

		// the same name again: the server's refusal shows and the form stays
		reg = register("asha.reg", "pw2");
		assertEquals("User name already exists", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loginOpensCompaniesAndKeepsTheUser() throws Exception {
		AppRun.http();
		register("ravi.login", "secret");
		Login login = form();
		type(login, R.id.username, "ravi.login");
		type(login, R.id.password, "secret");
		// Remember me makes Login store the name, password, user id and both remember flags, which
		// are checked below.
		login.findViewById(R.id.RememberMe).performClick();
		login.findViewById(R.id.login).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppRun.follow(CompanySelect.class);

		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		assertTrue(p.getBoolean("remember", false));
		assertEquals("ravi.login", p.getString("username", null));
		assertEquals("secret", p.getString("password", null));
		// The user id is kept both in preferences and in Global.UserId, and the two must agree.
		assertEquals(p.getString("userid", null), Global.UserId);
		assertNotEquals("0", Global.UserId);
		assertTrue(p.getBoolean("rememberThis", false));

		// the next plain start skips the form for the remembered user
		assertTrue(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
		AppRun.follow(CompanySelect.class);
	}

	@Test
	public void plainStartShowsTheFormUntilAUserIsRemembered() throws Exception {
		AppRun.http();
		register("nina.once", "pw");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertFalse(login.isFinishing());
		// signed in without Remember me: the next start asks again
		type(login, R.id.username, "nina.once");
		type(login, R.id.password, "pw");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppRun.follow(CompanySelect.class);
		// Without Remember me, a fresh plain Login stays open on its form.
		assertFalse(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
	}

	@Test
	public void wrongPasswordKeepsTheForm() throws Exception {
		AppRun.http();
		register("mina.wrong", "right");
		Login login = form();
		type(login, R.id.username, "mina.wrong");
		type(login, R.id.password, "wrong");
		// Toasts from the earlier registration are cleared, so waitFor waits for this login's own
		// toast.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		// A failed login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("Login Fail Check User name and Password", ShadowToast.getTextOfLatestToast());
	}

	/** A sandbox of its own, so Login and Register read an address where nothing listens. */
	@Test
	@Config(instrumentedPackages = "com.Account.ChanakyaB2B.login")
	public void noServerShowsLoginFailAndKeepsRegisterOpen() throws Exception {
		// A free port is taken and released at once, so nothing listens at the address that Login
		// and Register read.
		try (ServerSocket s = new ServerSocket(0)) {
			Global.ServerIp = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
		Login login = form();
		type(login, R.id.username, "ravi");
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Login Fail Check User name and Password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// With no server to answer, Register stays open instead of finishing.
		assertFalse(register("ravi", "secret").isFinishing());
	}
}
