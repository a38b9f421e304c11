/*
 * Hooks WebView's JavaScript dialogs and shows them as native AlertDialogs on the given activity.
 * The page's script is left waiting on the JsResult until a button is pressed. Each button settles
 * the result once.
 */
package kr.co.d2.jdm.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 웹페이지의 자바스크립트 alert / confirm 을 앱의 팝업으로 보여준다.
 * alert: OK only; confirm: OK / Cancel, mapped to result.confirm() / result.cancel().
 * Neither popup can be cancelled with the back key.
 */
public class BaseWebChromeClient extends WebChromeClient {

    private Activity mActivity = null;

    public BaseWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // mActivity is the dialog's window context, so it must be the activity that hosts the
        // WebView, not an application context.
        new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setCancelable(false).create().show();

        // Returning true tells WebView the app shows the dialog itself. Because the popup has no
        // way to close except its buttons, the script always gets its result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }).setCancelable(false).create().show();

        // As with alert, the result is settled only by a button: OK gives the script true, Cancel
        // gives false.
        return true;
    }
}
