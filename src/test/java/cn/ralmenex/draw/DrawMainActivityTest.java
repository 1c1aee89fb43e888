/*
 * Robolectric tests drive DrawMainActivity through launches, menu items, clicks and key events,
 * and check the dialogs, toasts, notifications, started intents and download requests that result.
 * Before each test, update.url points at a temporary file so the start-up update check finds
 * nothing. The helpers read each dialog only after pending UI work has run.
 */
package cn.ralmenex.draw;

import static android.app.AlertDialog.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.ImageView;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DrawMainActivityTest {
  DrawMainActivity activity;

  @Before
  public void launchWithNoNewerVersion() throws Exception {
    // The file holds versionCode 1, which these tests expect to count as not newer; its file URI
    // replaces the default address that UpdateHelper reads.
    System.setProperty("update.url", Files.writeString(Files.createTempFile("v", ""), "versionCode=1\napkUrl=x").toUri().toString());
    launch();
  }

  void launch() {
    activity = Robolectric.buildActivity(DrawMainActivity.class).setup().get();
  }

  /** Lets the update check answer. */
  static AlertDialog latestDialog() throws Exception {
    // The sleep gives the update thread time to finish its read, and idling then runs the posted
    // UI block; the result is null when no dialog was shown.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  static AlertDialog click(AlertDialog dialog, int button) throws Exception {
    dialog.getButton(button).performClick();
    return latestDialog();
  }

  AlertDialog menu(int id) throws Exception {
    shadowOf(activity).clickMenuItem(id);
    return latestDialog();
  }

  ShadowDownloadManager downloads() {
    return shadowOf(activity.getSystemService(DownloadManager.class));
  }

  @Test
  public void startOnBoardThatDrawsAndClears() {
    assertNotNull(activity.getPackageManager().getLaunchIntentForPackage("cn.ralmenex.draw"));
    assertTrue(activity.findViewById(R.id.recommend).isShown());
    ImageView board = activity.findViewById(R.id.board);
    // DOWN at (0,9) then MOVE to (40,9) draws one black segment, so pixel (20,9), midway, must be
    // black until clear repaints it white.
    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 9, 0));
    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 9, 0));
    Bitmap bitmap = ((BitmapDrawable) board.getDrawable()).getBitmap();
    assertEquals(Color.BLACK, bitmap.getPixel(20, 9));
    activity.findViewById(R.id.clear).performClick();
    assertEquals(Color.WHITE, bitmap.getPixel(20, 9));
  }

  @Test
  public void aboutShowsAgainAfterOk() throws Exception {
    AlertDialog about = menu(R.id.menu_about);
    assertEquals("Draw1.0", shadowOf(about).getTitle());
    assertFalse(click(about, BUTTON_POSITIVE).isShowing());
    assertTrue(menu(R.id.menu_about).isShowing());
  }

  @Test
  public void feedback() {
    shadowOf(activity).clickMenuItem(R.id.menu_advice);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("mailto:feedback@mail.example", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
  }

  @Test
  public void recommendLaterAndInstallOnlyWithStorage() throws Exception {
    activity.findViewById(R.id.recommend).performClick();
    // The negative button must close the dialog; the install from the menu then finds no storage,
    // so nothing is queued and a toast appears.
    assertFalse(click(latestDialog(), BUTTON_NEGATIVE).isShowing());
    assertFalse(click(menu(R.id.menu_recommend), BUTTON_POSITIVE).isShowing());
    assertEquals(0, downloads().getRequestCount());
    assertEquals("无存储卡", ShadowToast.getTextOfLatestToast());
    // Once storage reports mounted, the same install queues the expected download.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    click(menu(R.id.menu_recommend), BUTTON_POSITIVE);
    assertEquals("https://files.example/recommend_app.apk?sign=YOUR_SIGNATURE", shadowOf(downloads().getRequest(0)).getUri().toString());
  }

  @Test
  public void menuKeyOpensOptionsMenuOtherKeysGoToParent() {
    View decor = activity.getWindow().getDecorView();
    decor.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_MENU));
    decor.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_MENU));
    // The menu key press and release should add a second window view on top of the decor.
    assertEquals(2, ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().size());
    assertTrue(activity.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK)));
  }

  @Test
  public void remindEveryFewStartsLaterNotifiesSupportStopsIt() throws Exception {
    // The @Before launch was start one and these make four, so no reminder yet; the next launch is
    // the fifth.
    for (int i = 2; i < 5; i++) launch();
    assertNull(latestDialog());
    launch();
    AlertDialog market = latestDialog();
    assertTrue(shadowOf(market).getMessage().toString().contains("Draw"));
    assertFalse(click(market, BUTTON_NEGATIVE).isShowing());
    assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    // Choosing support opens the store page and sets the flag, so five more launches bring no new
    // dialog and the latest stays the same one.
    click(menu(R.id.menu_support_us), BUTTON_POSITIVE);
    assertEquals("market://details?id=cn.ralmenex.draw", shadowOf(activity).getNextStartedActivity().getDataString());
    for (int i = 0; i < 5; i++) launch();
    assertSame(market, latestDialog());
  }

  @Test
  public void updateOfferedAtStartAndFromMenuOnlyWhenNewer() throws Exception {
    // With versionCode 1 the menu check shows no dialog, only its toast; a count of exactly one
    // shows the quiet start-up check showed none.
    assertNull(menu(R.id.menu_update));
    assertEquals("已是最新", ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());
    // The stub file is expected to hold a higher version and the download URL checked below.
    System.setProperty("update.url", "file:stubs/update.properties");
    launch();
    latestDialog().dismiss();
    AlertDialog offer = menu(R.id.menu_update);
    assertTrue(offer.isShowing());
    click(offer, BUTTON_POSITIVE);
    assertEquals("https://files.example/draw-2.apk", shadowOf(downloads().getRequest(0)).getUri().toString());
  }
}
