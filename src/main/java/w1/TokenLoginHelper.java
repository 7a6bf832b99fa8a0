/*
 * Logs in by handing the token and login type to LoginRegisterPresent.hardCoreLogin, the SDK's own
 * login request.
 */
package w1;

import com.beldano.sdk.ui.present.LoginRegisterPresent;

/**
 * 用取得的 token 走SDK自己的登录请求
 */
public class TokenLoginHelper {

    public static void login(String account, String pwd, String code, String token, String loginType) {
        LoginRegisterPresent.hardCoreLogin(token, loginType);
    }
}
