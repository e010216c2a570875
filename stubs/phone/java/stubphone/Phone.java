/*
 * All activities share one list that acts as a single task, and their lifecycle calls are made by
 * hand in open, finishFinished and close. After each command, settle drains the main looper and
 * Robolectric's queues of started services and activities, so the app's requests take effect only
 * between console commands.
 */
package stubphone;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import org.robolectric.shadows.ShadowNotificationManager;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.*;

/**
 * The phone stand-in: runs the app under Robolectric and takes console commands on stdin (see the
 * README's "Start" section). It keeps a back stack of activities as a phone does, runs started
 * services, answers the camera, gallery, crop and SMS intents, and keeps SMS, contacts and
 * pictures in content providers. Device settings for the SDK stand-ins are Java system properties
 * (phone.gps, phone.say, phone.camera). A host, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("phone.screen", args[0]);
		}
		Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	/** An activity on the back stack and the request code it was started for (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		/** Results of the activities it started, handed over when it comes back on top. */
		final List<Entry> results = new ArrayList<Entry>();

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final Store sms = new Store();
	private final Store contacts = new Store();
	private final Store media = new Store();
	private Application app;
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		start(System.getProperty("phone.screen"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		System.out.println("phone ready: " + describeTop());
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.equals("quit")) {
				break;
			}
			try {
				command(line);
			} catch (Throwable t) {
				System.out.println("error: " + t);
				t.printStackTrace(System.out);
			}
			System.out.println("ok " + describeTop());
		}
	}

	/** Turns the phone on (server stand-in, stores, SIM, storage) and opens the given screen, or the launcher's. */
	public void start(String screen) throws Exception {
		launch(screen == null ? null : new Intent().setClassName(RuntimeEnvironment.getApplication(), screen));
	}

	/** Turns the phone on and opens the screen the intent names (null: the launcher's), as its caller would. */
	public void launch(Intent launch) throws Exception {
		try {
			Class.forName("stubserver.Server").getMethod("ensureStarted").invoke(null);
		} catch (ClassNotFoundException e) {
			System.out.println("(no server stand-in in the class path)");
		}
		app = RuntimeEnvironment.getApplication();
		ShadowContentResolver.registerProviderInternal("sms", sms);
		ShadowContentResolver.registerProviderInternal("com.android.contacts", contacts);
		ShadowContentResolver.registerProviderInternal("media", media);
		TelephonyManager sim = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ShadowTelephonyManager shadowSim = Shadow.extract(sim);
		shadowSim.setLine1Number(System.getProperty("phone.number", "13900000000"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(launch != null ? launch : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
	}

	/** The activity on top of the back stack. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	/** The texts of the top window (activity, or a dialog or popup over it). */
	public String shown() {
		StringBuilder out = new StringBuilder();
		texts(topWindow(), out);
		return out.toString();
	}

	/** Runs one console command, then lets the phone settle. */
	public void command(String line) throws Exception {
		run(line);
		settle();
	}

	private void run(String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		String[] a = rest.split("\\s+");
		switch (w[0]) {
			case "screen":
				screen();
				break;
			case "tap":
				if (!followLink(shownWindow(), rest)) {
					tap(find(rest));
				}
				break;
			case "hold":
				View held = find(rest);
				while (!held.isLongClickable() && held.getParent() instanceof View) {
					held = (View) held.getParent();
				}
				held.performLongClick();
				break;
			case "type":
				TextView field = (TextView) find(a[0]);
				field.requestFocus();
				field.setText(rest.substring(a[0].length()).trim());
				break;
			case "item":
				AdapterView<?> list = (AdapterView<?>) find(a[0]);
				int n = Integer.parseInt(a[1]);
				View row = list.getChildAt(n - list.getFirstVisiblePosition());
				if (row == null) {
					row = list.getAdapter().getView(n, null, list);
				}
				list.performItemClick(row, n, list.getItemIdAtPosition(n));
				break;
			case "swipe":
				swipe(find(a[0]), a[1]);
				break;
			case "back":
				View top = shownWindow();
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				long end = System.currentTimeMillis() + Long.parseLong(a[0]);
				while (System.currentTimeMillis() < end) {
					ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
					settle();
					Thread.sleep(50);
				}
				break;
			case "broadcast":
				Intent intent = new Intent(a[0]);
				for (int i = 1; i < a.length; i++) {
					String[] kv = a[i].split("=", 2);
					intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
				}
				app.sendBroadcast(intent);
				break;
			case "install": // a package with its version code and a launcher activity, as an installed APK gives
				PackageInfo installed = new PackageInfo();
				installed.packageName = a[0];
				installed.versionCode = Integer.parseInt(a[1]);
				ShadowPackageManager packages = Shadow.extract(app.getPackageManager());
				packages.installPackage(installed);
				ComponentName launcher = new ComponentName(a[0], a[0] + ".MainActivity");
				packages.addActivityIfNotPresent(launcher);
				IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
				main.addCategory(Intent.CATEGORY_LAUNCHER);
				packages.addIntentFilterForActivity(launcher, main);
				app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + a[0])));
				break;
			case "uninstall":
				Shadow.<ShadowPackageManager>extract(app.getPackageManager()).removePackage(a[0]);
				app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + a[0])));
				break;
			case "gps":
				System.setProperty("phone.gps", a[0] + "," + a[1] + "," + a[2] + ","
						+ rest.split("\\s+", 4)[3]);
				break;
			case "camera":
				System.setProperty("phone.camera", new File(rest).getAbsolutePath());
				break;
			case "gallery":
				File picture = new File(rest).getAbsoluteFile();
				app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values(
						MediaStore.Images.Media.DATA, picture.getPath(), MediaStore.Images.Media.DISPLAY_NAME, picture.getName(),
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, picture.getParentFile().getName(),
						MediaStore.Images.Media.MIME_TYPE, "image/jpeg", MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000));
				break;
			case "link":
				open(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)), -1);
				break;
			case "notifications":
				NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
				List<Notification> shown = Shadow.<ShadowNotificationManager>extract(manager).getAllNotifications();
				if (rest.isEmpty()) {
					for (int i = 0; i < shown.size(); i++) {
						Notification note = shown.get(i);
						System.out.println(i + ": " + note.tickerText + " " + note.extras.getCharSequence(Notification.EXTRA_TITLE)
								+ " " + note.extras.getCharSequence(Notification.EXTRA_TEXT));
					}
				} else {
					shown.get(Integer.parseInt(a[0])).contentIntent.send();
				}
				break;
			case "say":
				System.setProperty("phone.say", rest);
				break;
			case "sms":
				app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values("address", a[0],
						"body", rest.substring(a[0].length()).trim(), "date", System.currentTimeMillis(), "type", 1, "read", 0));
				break;
			case "contact":
				app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"),
						values("display_name", a[0], "data1", a[1], "contact_id", contacts.size() + 1));
				break;
			default:
				System.out.println("commands: screen, tap ID|TEXT, type ID TEXT, item LISTID N, swipe ID up|down|left|right, "
						+ "back, wait MS, broadcast ACTION [KEY=VALUE...], install PACKAGE VERSIONCODE, uninstall PACKAGE, gps LAT LNG CITY ADDRESS, camera FILE, "
						+ "gallery FILE, say TEXT, sms FROM BODY, contact NAME PHONE, link URL, notifications [N], quit");
		}
	}

	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	// ---- the back stack ----

	private Entry topEntry() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Runs the main looper and follows what the app did, until nothing changes. */
	private void settle() throws Exception {
		// The loop stops after 100 rounds, with no message, so an app that keeps starting
		// activities or services is no longer followed past that point.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			printSentSms();
			ShadowApplication phone = Shadow.extract(app);
			Intent service = phone.getNextStartedService();
			if (service != null) {
				startService(service);
				continue;
			}
			// Robolectric hands the started activities back newest first: open them in the order they were started.
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult next; (next = phone.getNextStartedActivityForResult()) != null;) {
				started.add(0, next);
			}
			for (ShadowActivity.IntentForResult next : started) {
				open(next.intent, next.requestCode);
			}
			if (!started.isEmpty()) {
				continue;
			}
			if (!finishFinished()) {
				return;
			}
		}
	}

	private void open(Intent intent, int requestCode) throws Exception {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (intent.getComponent() == null ? info == null || !app.getPackageName().equals(info.activityInfo.packageName)
				: !app.getPackageName().equals(intent.getComponent().getPackageName())) {
			outside(intent, requestCode);
			return;
		}
		ComponentName component = intent.getComponent() != null ? intent.getComponent()
				: new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
		try {
			launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("(" + component.getClassName() + " is not in the manifest)");
		}
		boolean topResumed = true;
		// The stack is cleared whenever this flag is set, while Android honours
		// FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			popTo(0);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			// singleTask and singleInstance both just reuse a matching instance in this one stack,
			// whereas Android gives a singleInstance activity a task of its own and matches
			// singleTask by task affinity.
			boolean single = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
					|| launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1;
			boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
			if (e.activity().getClass().getName().equals(component.getClassName()) && (single || clearTop)) {
				if (i < stack.size() - 1) {
					popTo(i + 1);
					topResumed = false;
				}
				if (single || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
					if (topResumed) {
						e.controller.pause();
					}
					e.controller.newIntent(intent);
					(topResumed ? e.controller : e.controller.restart()).resume();
					return;
				}
				close(stack.remove(i), topResumed);
				topResumed = false;
				break;
			}
		}
		Entry below = topResumed ? topEntry() : null;
		if (below != null) {
			below.controller.pause();
		}
		Class<? extends Activity> cls = Class.forName(component.getClassName(), true, app.getClassLoader()).asSubclass(Activity.class);
		intent.setComponent(component);
		stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
		if (below != null) {
			below.controller.saveInstanceState(new Bundle()).stop();
		}
	}

	/** Pops finished activities; the one below gets the result when it comes back on top. */
	private boolean finishFinished() throws Exception {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (!e.activity().isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (wasTop) {
				e.controller.pause();
			}
			if (e.requestCode >= 0 && i > 0) {
				stack.get(i - 1).results.add(e);
			}
			Entry top = topEntry();
			if (wasTop && top != null) {
				for (Entry r : top.results) {
					ShadowActivity finished = Shadow.extract(r.activity());
					result(top.activity(), r.requestCode, finished.getResultCode(), finished.getResultIntent());
				}
				top.results.clear();
				top.controller.restart().resume();
			}
			if (wasTop) {
				e.controller.stop();
			}
			e.controller.destroy();
			return true;
		}
		return false;
	}

	/** Ends the activities above the first KEEP ones, the top one resumed. */
	private void popTo(int keep) {
		for (boolean resumed = true; stack.size() > keep; resumed = false) {
			close(stack.remove(stack.size() - 1), resumed);
		}
	}

	/** Ends an activity that is pushed off the stack; a resumed one is paused first. */
	private void close(Entry e, boolean resumed) {
		e.activity().finish();
		if (resumed) {
			e.controller.pause();
		}
		e.controller.stop().destroy();
	}

	private static void result(Activity activity, int requestCode, int resultCode, Intent data) {
		if (data != null) { // handed over in a parcel as on a phone: the caller gets copies of the extras
			Parcel p = Parcel.obtain();
			data.writeToParcel(p, 0);
			p.setDataPosition(0);
			data = Intent.CREATOR.createFromParcel(p);
			p.recycle();
		}
		Shadow.<ShadowActivity>extract(activity).callOnActivityResult(requestCode, resultCode, data);
	}

	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(Class.forName(name, true, app.getClassLoader()).asSubclass(Service.class), intent).create();
			services.put(name, service);
		}
		// startId is always 1, and the service is built once per class and then reused, while
		// Android gives each start a new, rising startId.
		service.withIntent(intent).startCommand(0, 1);
	}

	// ---- what other apps on the phone do ----

	private void outside(Intent intent, int requestCode) throws Exception {
		String action = String.valueOf(intent.getAction());
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		boolean ok = false;
		// The crop action copies the source picture unchanged, with no cropping or scaling. The
		// camera answers with the file named by phone.camera, and with none set the caller gets
		// RESULT_CANCELED.
		if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
			String from = action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? System.getProperty("phone.camera") : path(intent.getData());
			if (from != null) {
				ok = true;
				if (output != null) {
					Files.copy(Paths.get(from), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
					data.setData(output);
				}
				if (output == null || intent.getBooleanExtra("return-data", false)) {
					data.putExtra("data", BitmapFactory.decodeFile(from));
				}
			}
		} else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
			// The newest media row is returned, whatever type or filter the intent asks for; if no
			// gallery picture has been added yet, the caller gets RESULT_CANCELED.
			Uri picked = media.last();
			ok = picked != null;
			data.setData(picked);
		} else if (action.equals(Intent.ACTION_SENDTO) || intent.getData() != null && "smsto".equals(intent.getData().getScheme())) {
			System.out.println("SMS to " + intent.getData().getSchemeSpecificPart() + " (composer): " + intent.getStringExtra("sms_body"));
		}
		System.out.println("phone: " + intent + (ok ? " -> picture" : ""));
		if (requestCode >= 0 && topEntry() != null) {
			// The result reaches the top activity at once, without the pause, stop and restart
			// that Android runs around another app's screen before onActivityResult.
			result(top(), requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
		}
	}

	private String path(Uri uri) {
		if (uri == null || "file".equals(uri.getScheme())) {
			return uri == null ? null : uri.getPath();
		}
		Cursor c = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		return c != null && c.moveToFirst() ? c.getString(0) : null;
	}

	private void printSentSms() throws Exception {
		ShadowSmsManager manager = Shadow.extract(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = manager.getLastSentTextMessageParams();
		if (sent != null) {
			manager.clearLastSentTextMessageParams();
			System.out.println("SMS sent to " + sent.getDestinationAddress() + ": " + sent.getText());
			// Every sent message reports RESULT_OK, and a delivery intent is never fired; only the
			// last message sent in each pass is read, so an earlier send in the same pass is not
			// printed.
			if (sent.getSentIntent() != null) {
				sent.getSentIntent().send(app, Activity.RESULT_OK, null);
			}
		}
	}

	// ---- the screen ----

	/** The top window: the newest dialog or popup window over the top activity, or the activity. */
	private View topWindow() {
		View activity = top() == null ? null : top().getWindow().getDecorView();
		List<View> decors = new ArrayList<View>();
		for (Entry e : stack) {
			decors.add(e.activity().getWindow().getDecorView());
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = windows.getRootView(names[i]);
			if (root == activity) {
				return root;
			}
			if (root != null && !decors.contains(root) && root.getVisibility() == View.VISIBLE) {
				return root;
			}
		}
		return activity;
	}

	private View shownWindow() {
		View window = topWindow();
		if (window == null) {
			throw new IllegalStateException("the app is closed");
		}
		return window;
	}

	private String describeTop() {
		View window = topWindow();
		Entry top = topEntry();
		if (window == null) {
			return "[home screen]";
		}
		String activity = top == null ? "" : top.activity().getClass().getName();
		return window == top.activity().getWindow().getDecorView() ? "[" + activity + "]" : "[window over " + activity + "]";
	}

	private void screen() {
		System.out.println(describeTop());
		View window = topWindow();
		if (window != null) {
			print(window, "");
		}
		List<Toast> toasts = Shadow.<ShadowApplication>extract(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Toast toast = toasts.get(toastsSeen);
			StringBuilder text = new StringBuilder();
			if (toast.getView() != null) {
				texts(toast.getView(), text);
			} else {
				text.append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
			System.out.println("toast: " + text.toString().trim());
		}
	}

	private void print(View v, String indent) {
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		String id = idName(v);
		if (id != null) {
			line.append(" #").append(id);
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		} else if (v instanceof TextView && ((TextView) v).getHint() != null) {
			line.append(" hint \"").append(((TextView) v).getHint()).append('"');
		}
		if (v.getContentDescription() != null) {
			line.append(" (").append(v.getContentDescription()).append(')');
		}
		if (v instanceof CompoundButton) {
			line.append(((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
		}
		if (!v.isEnabled()) {
			line.append(" [disabled]");
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			line.append(" [").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows]");
		}
		if (v.getVisibility() != View.VISIBLE) {
			System.out.println(line.append(v.getVisibility() == View.GONE ? " [gone]" : " [invisible]"));
			return;
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/** A text view's text, or its hint while it is empty. */
	private static String label(TextView v) {
		return String.valueOf(v.getText().length() == 0 && v.getHint() != null ? v.getHint() : v.getText());
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A shown view of the top window by id name, else by its text (whole, then part). */
	private View find(String key) {
		View window = shownWindow();
		View found = find(window, key, 0);
		if (found == null) {
			found = find(window, key, 1);
		}
		if (found == null) {
			found = find(window, key, 2);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + key + " on " + describeTop());
		}
		return found;
	}

	private View find(View v, String key, int how) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		String text = v instanceof TextView ? label((TextView) v) : null;
		if (how == 0 ? key.equals(idName(v)) : text != null && (how == 1 ? text.equals(key) : text.contains(key))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), key, how);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a link of that text on a shown web page: the phone's web engine reads the page and navigates. */
	private boolean followLink(View v, String text) throws Exception {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof android.webkit.WebView) {
			ShadowWebView web = Shadow.extract(v);
			if (web.getLastLoadedUrl() == null) {
				return false;
			}
			java.net.URL page = new java.net.URL(web.getLastLoadedUrl());
			String html;
			try (InputStream in = page.openStream()) {
				html = new String(in.readAllBytes(), "UTF-8");
			}
			Matcher a = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(html);
			if (!a.find()) {
				return false;
			}
			String url = new java.net.URL(page, a.group(1)).toString();
			((android.webkit.WebView) v).loadUrl(url);
			if (web.getWebViewClient() != null) {
				web.getWebViewClient().onPageFinished((android.webkit.WebView) v, url);
			}
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (followLink(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps a view: the first clickable view from it up, or the list row it sits in. */
	private void tap(View v) {
		for (View at = v; at != null; ) {
			ViewParent parent = at.getParent();
			if (at.isClickable()) {
				at.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				return;
			}
			at = parent instanceof View ? (View) parent : null;
		}
		v.performClick();
	}

	/** A finger drag across the view: "down" pulls the content down, "up" pushes it up. */
	private void swipe(View v, String direction) {
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		float dx = direction.equals("left") ? -x : direction.equals("right") ? x : 0;
		float dy = direction.equals("up") ? -y : direction.equals("down") ? y : 0;
		long start = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	// ---- the phone's data: SMS, contacts, pictures ----

	/** An in-memory content provider: rows by path, newest first; a path ending in an id is one row. */
	public static class Store extends ContentProvider {
		private final List<String> paths = new ArrayList<String>();
		private final List<ContentValues> rows = new ArrayList<ContentValues>();
		private Uri last;

		int size() {
			return rows.size();
		}

		Uri last() {
			return last;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			values.put("_id", rows.size() + 1);
			paths.add(uri.getPath());
			rows.add(values);
			last = ContentUris.withAppendedId(uri, rows.size());
			RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);
			return last;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/$", "");
			long id = -1;
			if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
				id = ContentUris.parseId(uri);
				path = path.substring(0, path.lastIndexOf('/'));
			}
			List<String> columns = new ArrayList<String>();
			if (projection != null) {
				columns.addAll(Arrays.asList(projection));
			} else {
				for (ContentValues row : rows) {
					for (String key : row.keySet()) {
						if (!columns.contains(key)) {
							columns.add(key);
						}
					}
				}
			}
			MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (paths.get(i).startsWith(path) && (id < 0 || rows.get(i).getAsLong("_id") == id)) {
					Object[] values = new Object[columns.size()];
					for (int c = 0; c < values.length; c++) {
						values[c] = rows.get(i).get(columns.get(c));
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting and updating change nothing here and report 0 rows, where Android's own
			// providers would carry them out.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
