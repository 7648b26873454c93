/*
 * Runs the app's first launch under Robolectric. Login comes up showing its form, then
 * AppRun.signIn signs a user in with Remember me, and the company screen opens with no company
 * saved yet. The test then checks the side effects of that launch: it writes a PNG of the screen,
 * checks the install date kept in shared preferences, and checks for a single row in
 * installdatemanage.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import com.Account.ChanakyaB2B.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.*;

/** The app's start (also the README's start command): Login shows its form, and signing in opens the company screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Test
	public void startSignsInAndLandsOnCompanyScreen() throws Exception {
		// This must run before Login is built, so that Global.ServerIp already points at the local
		// HTTP server when Login reads it.
		AppRun.http();
		Login form = Robolectric.buildActivity(Login.class).setup().visible().get();
		System.out.println("== Screen: Login\n" + AppRun.texts(form.getWindow().getDecorView()));
		assertFalse(form.isFinishing());

		System.out.println("== Signing in with Remember me");
		CompanySelect screen = AppRun.signIn();
		String texts = AppRun.texts(screen.getWindow().getDecorView());
		System.out.println("== Screen: " + screen.getClass().getSimpleName() + "\n" + texts);
		File png = new File("target/start-screen.png");
		AppRun.png(screen, png);
		System.out.println("== PNG: " + png.getAbsolutePath());

		// With no company saved in this fresh sandbox, only Add is usable. Start and Edit stay
		// disabled until a company exists.
		assertTrue(((Button) screen.findViewById(R.id.cmdAddCompany)).isEnabled());
		assertFalse(((Button) screen.findViewById(R.id.butStartCompany)).isEnabled());
		assertFalse(((Button) screen.findViewById(R.id.butEdtComp)).isEnabled());

		Context app = RuntimeEnvironment.getApplication();
		assertNotNull(app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("InstallDate", null));
		// Login was created twice, once here and once inside signIn, yet the table must hold
		// exactly one install date row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Account").getPath(), null, 0);
		Cursor c = db.rawQuery("select installdate from installdatemanage", null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
