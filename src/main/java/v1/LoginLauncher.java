/*
 * Opening login delegates straight to CoreChannelPresent.startLogin, the channel's own login.
 */
package v1;

import android.app.Activity;

import com.beldano.sdk.ui.present.channel.CoreChannelPresent;

/**
 * 打开登录：本渠道包使用渠道登录
 */
public class LoginLauncher {

    public void show(Activity activity) {
        CoreChannelPresent.startLogin();
    }
}
