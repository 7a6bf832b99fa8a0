// Stand-in for the channel SDK (sign-in and billing): asks for an account in a plain dialog, never reports a payment as paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException();
        initialized = true;
        send(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // Unlike the public SDK, which shows its own login page, this stub asks for a name in a
        // plain dialog: a blank name posts event 5, and any other posts event 4 with "sid_" plus
        // the trimmed name.
        main.post(() -> {
            EditText account = new EditText(activity);
            account.setHint("账号");
            new AlertDialog.Builder(activity)
                    .setTitle("账号登录")
                    .setView(account)
                    .setCancelable(false)
                    .setPositiveButton("登录", (d, w) -> {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) send(5, "账号为空");
                        else send(4, "sid_" + name);
                    })
                    .setNegativeButton("取消", (d, w) -> send(5, "用户取消登录"))
                    .show();
        });
    }

    /**
     * Unlike the public SDK, which opens its payment page, this stub opens no page and posts both
     * order events at once, with pay way 0 and an empty pay-way name.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object orderId = params.get("cpOrderId");
        Object amount = params.get("amount");
        if (orderId == null || amount == null) throw new IllegalArgumentException("cpOrderId and amount are required");
        OrderInfo order = new OrderInfo(orderId.toString(), amount.toString(), 0, "");
        send(7, order);
        send(8, order);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        main.post(() -> new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setCancelable(false)
                .setPositiveButton("退出", (d, w) -> send(15, "退出游戏"))
                .setNegativeButton("取消", (d, w) -> send(16, "取消退出"))
                .show());
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!initialized) throw new AliNotInitException();
        if (activity == null) throw new AliLackActivityException();
    }

    // Calls, on the main thread, every registered receiver's @Subscribe(event) method whose parameters fit args.
    private void send(int event, Object... args) {
        main.post(() -> {
            List<SDKEventReceiver> targets;
            synchronized (this) {
                targets = new ArrayList<>(receivers);
            }
            for (SDKEventReceiver receiver : targets) {
                for (Method m : receiver.getClass().getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || s.event() != event || !fits(m.getParameterTypes(), args)) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (!types[i].isInstance(args[i])) return false;
        }
        return true;
    }
}
