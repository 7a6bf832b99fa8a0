// Stand-in for the phone-number sign-in service's custom-layout delegate: told when the layout's view is made.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
