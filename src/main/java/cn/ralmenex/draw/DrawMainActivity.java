/*
 * Main drawing screen: it extends the drawing board with an options menu, three app dialogs, a
 * recommendation button and an update check that runs at startup. On creation it may prompt for
 * support and starts the update check through updateHelper, which the update menu item reuses
 * later. Menu items and the recommend view each record a StatService event and then open a dialog
 * with showDialog. onCreateDialog builds each dialog from its id constant and passes any other id
 * to the parent.
 */
package cn.ralmenex.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.ralmenex.draw.env.AppEnv;
import cn.ralmenex.draw.env.RemindHelper;
import cn.ralmenex.picture.update.UpdateHelper;
import cn.ralmenex.utils.FileUtils;

import com.baidu.mobstat.StatService;

public class DrawMainActivity extends DrawBoardActivity {

    private static final String TAG = "DrawMainActivity";
    private static final boolean DEBUG = false;
    private UpdateHelper updateHelper = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it sets up is already in place while the parent
        // builds the board.
        AppEnv.initScreen(this);
        super.onCreate(savedInstanceState);
        
        // This activity is the listener, and onClick below routes the click by view id after the
        // parent has handled it.
        findViewById(R.id.recommend).setOnClickListener(this);
        
        if (RemindHelper.goToSupportUs(mContext)) {
            StatService.onEvent(mContext, "1022", "首页提醒支持我们", 1);
            showDialog(DIALOG_MARKET);
        }
        
        // The helper is created only here, and the menu_update case depends on it, so that case
        // assumes onCreate has already run.
        updateHelper = new UpdateHelper(this);
        updateHelper.checkUpdate();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the menu key this skips the parent's onKeyDown and reports the key as unhandled; all
        // other keys go to the parent.
        if (keyCode == KeyEvent.KEYCODE_MENU) return false;
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Each case breaks out of the switch and still reaches the super call at the end, so the
        // parent also sees every item, including unknown ones.
        switch (item.getItemId()) {
        case R.id.menu_recommend:
            StatService.onEvent(mContext, "1118", "应用推荐", 1);
            showDialog(DIALOG_RECOMMEND);
            break;

        case R.id.menu_advice: {
            StatService.onEvent(mContext, "1006", "意见反馈", 1);
            // Any exception from building or starting the chooser is swallowed, so the item simply
            // does nothing in that case.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String emailString = "mailto:feedback@mail.example";
                Uri mailUri = Uri.parse(emailString);
                intent.setData(mailUri);
                startActivity(Intent.createChooser(intent, getString(R.string.menu_advice)));
            } catch (Exception e) {
                // no mail app available; ignore
            }
        } break;

        case R.id.menu_support_us:
            StatService.onEvent(mContext, "1014", "支持我们", 1);
            showDialog(DIALOG_MARKET);
            break;

        case R.id.menu_update:
            StatService.onEvent(mContext, "1015", "检查更新", 1);
            updateHelper.update(false);
            break;
            
        case R.id.menu_about:
            StatService.onEvent(mContext, "1007", "关于", 1);
            showDialog(DIALOG_ABOUT);
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * These are managed dialog ids. onCreateDialog builds a dialog once per id, and showDialog
     * reuses it afterwards, which is why the handlers close it with dismissDialog. Because these
     * cases are matched first, a parent dialog with the same id would never be built.
     */
    private static final int DIALOG_ABOUT = 1;
    private static final int DIALOG_MARKET = 2;
    private static final int DIALOG_RECOMMEND = 3;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_ABOUT:
            PackageInfo info;
            // The title is the app name with versionName appended directly and no separator, so
            // "Draw" and "1.2" give "Draw1.2". If the package lookup throws, the title is the app
            // name alone.
            String version = getString(R.string.app_name);

            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
                version += info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            View aboutView = View.inflate(this, R.layout.about, null);
            dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(version)
            .setView(aboutView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dismissDialog(DIALOG_ABOUT);
                }
            }).create();
            break;
            
        case DIALOG_MARKET:
            dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(R.string.goto_market_dialog_title)
            .setMessage(getString(R.string.goto_market_dialog_content, getString(R.string.app_name)))
            .setPositiveButton(R.string.goto_market_dialog_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  StatService.onEvent(mContext, "1016", "立即支持我们", 1);
                    // No dismissDialog call here; an AlertDialog closes itself after its button
                    // handler returns.
                    RemindHelper.goToMarketScore(DrawMainActivity.this);
                }
            }).setNegativeButton(R.string.goto_market_dialog_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  StatService.onEvent(mContext, "1017", "以后支持我们", 1);
                    // The notification is posted before the dialog is dismissed, so declining
                    // still leaves a later reminder.
                    RemindHelper.showNotification(mContext);
                    dismissDialog(DIALOG_MARKET);
                }
            }).create();
            break;
        
        case DIALOG_RECOMMEND:
            dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(R.string.menu_net_recommend)
            .setMessage(R.string.recommend_description)
            .setPositiveButton(R.string.install_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  StatService.onEvent(mContext, "1118", "应用推荐_立即安装", 1);
                    // The download starts only when FileUtils reports the card as usable.
                    // Otherwise the dialog closes without downloading.
                    if (FileUtils.isSdcardValid(mContext)) {
                        String url = "https://files.example/recommend_app.apk?sign=YOUR_SIGNATURE";
                        String name = getString(R.string.recommend_app_name);
                        UpdateHelper.downloadApk(mContext, url, name);
                    }
                    dismissDialog(DIALOG_RECOMMEND);
                }
            }).setNegativeButton(R.string.goto_market_dialog_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  StatService.onEvent(mContext, "1118", "应用推荐_以后在说", 1);
                    dismissDialog(DIALOG_RECOMMEND);
                }
            }).create();
            break;
            
        default:
            // Any id not listed above is built by the parent class, which may define its own
            // dialogs.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first. The recommend view then opens the same dialog
        // and logs the same event id as the recommend menu item.
        super.onClick(v);
        switch (v.getId()) {
          case R.id.recommend:
              StatService.onEvent(mContext, "1118", "应用推荐", 1);
              showDialog(DIALOG_RECOMMEND);
              break;
          default:
              break;
        }
    }
}
