/*
 * Handles an AuthNameBean response: when data is present it stores the returned adult flag, sex,
 * age, birth date, remaining play time and message in AuthInfoStore, reloads the float ball web
 * view, then shows a success toast.
 */
package com.beldano.sdk;

import auth.AuthInfoStore;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AuthNameCallback extends BaseHttpListener<AuthNameBean> {

    public AuthNameCallback(AwSDK sdk) {
    }

    @Override
    public void onNext(AuthNameBean ob) {
        super.onNext(ob);
        // A null body or null data stops here, so nothing is stored, reloaded or toasted.
        if (ob == null || ob.data == null) {
            return;
        }
        AuthInfoStore.save(ob.data.is_adult, ob.data.sex, ob.data.age, ob.data.birth_date, ob.data.left_play_time, ob.data.msg);
        FloatBallHelper.get().webViewReLoad();
        ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
    }
}
