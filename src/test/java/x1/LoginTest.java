/*
 * Drives the app from launch to Main through its screens. Each test gets a fresh AppHost, types
 * into and clicks views by resource id, then waits in until for the activity it expects before
 * checking list rows, toasts or the recorded screen history. The helpers read from whichever
 * activity is on top, so each must follow the step that brings its screen forward. Accounts stored
 * with Account.Save before launch decide whether the launch stops on Start or goes straight to
 * Main.
 */
package x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import x.bailing.alarm.R;
import x1.Studio.Ali.ForgotPwd;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Start;
import x1.Studio.Ali.VideoConfig.AddUser;
import x1.Studio.Core.Account;
import x1.stub.ShadowOnlineService;

import com.zm.app.zxing.MipcaActivityCapture;

/** The jobs from the app's start to Main, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AppHost host;

	@Before
	public void host() throws Exception {
		// A new host per test, so the screen history and top screen start empty each time.
		host = new AppHost();
	}

	Start loginScreen() throws Exception {
		// Without an account saved for auto-login the launch passes through Splash before Start,
		// as the screen history in the first test shows.
		host.launch();
		return host.until(Start.class);
	}

	/**
	 * Does not wait: callers follow it with until for the screen they expect, or check the top
	 * screen directly when the login is refused at once.
	 */
	void login(String name, String password) {
		host.type(R.id.login_edit_account, name);
		host.type(R.id.login_edit_pwd, password);
		host.click(R.id.start_btn_login);
	}

	String text(int id) {
		// The cast means id must name an EditText on the current top screen.
		return ((EditText) host.top().findViewById(id)).getText().toString();
	}

	List<String> rows(int list) {
		// list is a view id looked up on the top screen, not a row position.
		return AppHost.rows((ListView) host.top().findViewById(list));
	}

	String string(int id) {
		return host.app.getString(id);
	}

	@Test
	public void firstStartShowsLoginAndTheRightAccountListsItsDevices() throws Exception {
		loginScreen();
		login("demo", "demo123");
		Main main = host.until(Main.class);
		// The second Splash is recorded after the login click: Start goes back through Splash
		// before Main appears.
		assertEquals(Arrays.asList("Splash", "Start", "Splash", "Main"), host.screens);
		// The regex checks order as well as presence: both cameras must come before the alarm host
		// 100000001.
		assertTrue(rows(R.id.WanListView).toString().matches(".*CAM000001.*CAM000002.*100000001.*"));
		// Bringing CAM000002 online after Main is up, then one step, must raise the counter to the
		// online label followed by 4.
		ShadowOnlineService.setOnline("CAM000002", true);
		host.step();
		assertEquals(string(R.string.online) + " 4", ((TextView) main.findViewById(R.id.online_num)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysOnLoginWithItsMessage() throws Exception {
		loginScreen();
		login("demo", "wrong");
		// The toast is read only once Start is on top again.
		host.until(Start.class);
		assertEquals(string(R.string.str_Login_Error), AppHost.toast());
	}

	@Test
	public void emptyPasswordShowsItsMessage() throws Exception {
		Start start = loginScreen();
		// With an empty password no new screen opens, so the top stays the very same Start
		// instance.
		login("demo", "");
		assertEquals(start, host.top());
		assertEquals(string(R.string.str_UserName_And_PassWord_No_Empty), AppHost.toast());
	}

	@Test
	public void savedAccountsPickerFillsAndDeletes() throws Exception {
		new Account("demo", "demo123").Save(host.app, false, true);
		new Account("guest", "guest123").Save(host.app, false, false);
		// Start is opened directly instead of launched, so Splash's auto-login path is skipped and
		// both saved accounts appear in the picker in save order.
		host.start(new Intent(host.app, Start.class));
		host.step();
		host.click(R.id.login_btn_record);
		ListView picker = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.contextMenuList);
		assertEquals(Arrays.asList("demo", "guest"), AppHost.rows(picker));
		picker.performItemClick(null, 0, 0);
		assertEquals("demo demo123", text(R.id.login_edit_account) + " " + text(R.id.login_edit_pwd));
		// Delete is clicked on a row view freshly built from the adapter; afterwards the picker,
		// the stored name list and both text fields must all reflect the removal.
		picker.getAdapter().getView(0, null, picker).findViewById(R.id.wd_item_delete).performClick();
		assertEquals(Arrays.asList("guest"), AppHost.rows(picker));
		assertEquals(Arrays.asList("guest"), new Account().GetNameList(host.app));
		assertEquals("", text(R.id.login_edit_account) + text(R.id.login_edit_pwd));
	}

	@Test
	public void savedAccountLogsInStraightFromSplash() throws Exception {
		// With both flags set, launch goes from Splash straight to Main without showing Start;
		// guest's account owns a single device.
		new Account("guest", "guest123").Save(host.app, true, true);
		host.launch();
		host.until(Main.class);
		assertEquals(Arrays.asList("Splash", "Main"), host.screens);
		assertEquals(1, rows(R.id.WanListView).size());
	}

	@Test
	public void lanOnlyListsTheLanDevicesAndSearchesAgain() throws Exception {
		loginScreen();
		// back_lan skips the login and opens Main on flipper child 1, the LAN list.
		host.click(R.id.back_lan);
		Main main = host.until(Main.class);
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertTrue(rows(R.id.LanListView).toString(), rows(R.id.LanListView).toString().matches(".*CAM000001.*100000001.*"));
		// The device is added only after Main is up, so it appears only if the refresh button runs
		// the search again.
		ShadowOnlineService.add("device CAM000009 H264 1 1 - 1 11 1 - New cam");
		host.click(R.id.btn_refresh);
		assertTrue(rows(R.id.LanListView).toString().contains("CAM000009"));
	}

	@Test
	public void registerRefusesATakenNameThenLogsIn() throws Exception {
		loginScreen();
		// The taken name demo is tried first, then a new one; both end back on Start, and only the
		// toast tells the two cases apart.
		for (String name : new String[] { "demo", "newuser" }) {
			host.click(R.id.start_btn_register);
			host.until(AddUser.class);
			host.type(R.id.name_edit, name);
			host.type(R.id.password_edit, "pass123");
			host.type(R.id.verifypwd_edit, "pass123");
			host.type(R.id.email_edit, "new@mail.example");
			host.click(R.id.add_user_sure);
			host.until(Start.class);
			assertEquals(string(name.equals("demo") ? R.string.str_User_exist : R.string.str_User_regSuccess), AppHost.toast());
		}
		login("newuser", "pass123");
		host.until(Main.class);
		// A freshly registered account owns no devices.
		assertEquals(0, rows(R.id.WanListView).size());
	}

	@Test
	public void forgottenPasswordNeedsTheAccountsEmail() throws Exception {
		loginScreen();
		// The link has no id used here, so it is found by its text.
		host.clickText(string(R.string.str_forgot_pwd));
		host.until(ForgotPwd.class);
		host.type(R.id.forpwd_id_edit, "demo");
		// The account id stays demo while the mail changes, so only the address starting with demo
		// succeeds.
		for (String mail : new String[] { "demo@mail.example", "other@mail.example" }) {
			host.type(R.id.forpwd_email_edit, mail);
			host.click(R.id.btn_setForgodPwd);
			assertEquals(string(mail.startsWith("demo") ? R.string.str_forgot_success : R.string.str_forgot_fail), AppHost.toast());
		}
	}

	@Test
	public void qrLoginThroughTheScanner() throws Exception {
		loginScreen();
		host.click(R.id.start_btn_scan);
		host.until(MipcaActivityCapture.class);
		// The scan result is typed into the preview view; its u and p parameters carry demo's
		// login, so Main lists demo's four devices.
		host.type(R.id.preview_view, "p2p://dev/?u=demo&p=demo123");
		host.click(R.id.return_scan_result);
		host.until(Main.class);
		assertEquals(4, rows(R.id.WanListView).size());
	}

	@Test
	public void mainShowsThePageTheExtrasAskFor() throws Exception {
		// No extras gives child 0, isOnline false alone gives child 1, and nowLayout picks the
		// child directly, here 3.
		assertEquals(0, page(new Intent()));
		assertEquals(1, page(new Intent().putExtra("isOnline", false)));
		assertEquals(3, page(new Intent().putExtra("nowLayout", 3).putExtra("isOnline", false)));
	}

	int page(Intent extras) {
		// Each call starts a new Main with the given extras and reads the flipper of whatever is
		// on top after one step.
		host.start(extras.setClass(host.app, Main.class));
		host.step();
		return ((ViewFlipper) host.top().findViewById(R.id.view_flipper)).getDisplayedChild();
	}
}
