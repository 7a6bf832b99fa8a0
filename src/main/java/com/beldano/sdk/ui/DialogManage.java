/*
 * Keeps the SDK's open dialogs in one static list keyed by each dialog's className, and hides,
 * re-shows or dismisses them together. Every change to the list is posted through MainLooper, so
 * the synchronized methods only serialise the posting and the list work happens later inside the
 * posted tasks. The list is a CopyOnWriteArrayList, whose loops walk a snapshot, which lets them
 * remove entries inside a for-each without a ConcurrentModificationException.
 */
package com.beldano.sdk.ui;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

public class DialogManage {

    private static final CopyOnWriteArrayList<BaseDialog> dialogList = new CopyOnWriteArrayList<>();

    /**
     * Returns the live shared list itself, not a copy, so callers can see and change the registry
     * directly.
     */
    public synchronized static CopyOnWriteArrayList<BaseDialog> getAllDialog() {
        return dialogList;
    }

    public synchronized static void addDialog(BaseDialog dialog, String className) {
        MainLooper.getInstance().post(() -> {
            // A dialog hidden by hintAllDialog carries isHint; when it registers again the flag is
            // cleared and the list, which still holds it, is left unchanged.
            if (dialog.isHint) {
                LogTool.v("aw_dialog", "dialog.isHint：true");
                dialog.isHint = false;
                return;
            }

            // At most one earlier dialog with the same className is replaced: it is marked
            // isRepeatDelete, dropped from the list and dismissed, then the loop stops.
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog mlDialog : dialogList) {
                    String mlClassName = mlDialog.className;
                    if (mlClassName.equals(className)) {
                        LogTool.v("aw_dialog", "关闭之前弹出重复的：" + mlClassName);
                        mlDialog.isRepeatDelete = true;
                        dialogList.remove(mlDialog);
                        mlDialog.dismiss();
                        break;
                    }
                }
            }
            LogTool.v("aw_dialog", "addDialog ：" + className);
            dialogList.add(dialog);
        });
    }

    public synchronized static void deleteDialog(String className) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog mlDialog : dialogList) {
                    // Unlike addDialog, this does not stop at the first match, so every entry with
                    // the className is removed, and none of them is dismissed.
                    if (mlDialog.className.equals(className)) {
                        LogTool.v("aw_dialog", "deleteDialog:" + className);
                        dialogList.remove(mlDialog);
                    }
                }
            }
        });
    }

    public synchronized static void dismissAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                // Each dialog is taken out of the list before dismiss is called on it, so the list
                // is empty once the task ends.
                for (BaseDialog mlDialog : dialogList) {
                    LogTool.v("aw_dialog", "clearAllDialog:" + mlDialog.className);
                    dialogList.remove(mlDialog);
                    mlDialog.dismiss();
                }
            }
        });
    }

    public synchronized static void hintAllDialog() {
        // Until Constants.IS_WINDOW_FOCUS_CHANGED is set, nothing is hidden and the call only logs
        // an error.
        if (!Constants.IS_WINDOW_FOCUS_CHANGED) {
            LogTool.e("没调用onWindowFocusChanged");
            return;
        }
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog mlDialog : dialogList) {
                    LogTool.v("aw_dialog", "hintAllDialog:" + mlDialog.className);
                    // isHint is set before hide so that showAllDialog and addDialog can tell these
                    // dialogs were hidden on purpose.
                    mlDialog.isHint = true;
                    mlDialog.hide();
                }
            }
        });
    }

    public synchronized static void showAllDialog() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogList)) {
                for (BaseDialog mlDialog : dialogList) {
                    LogTool.v("aw_dialog", "showAllDialog:" + mlDialog.className);
                    // Only dialogs hidden by hintAllDialog are shown again; the addDialog that show
                    // posts clears isHint.
                    if (mlDialog.isHint) {
                        mlDialog.show();
                    }
                }
            }
        });
    }
}
