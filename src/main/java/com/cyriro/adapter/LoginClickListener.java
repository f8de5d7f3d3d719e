/*
 * Click handler for PostDetailReplyAdapter that opens LoginActivity through the adapter's context
 * and then dismisses the dialog returned by getAlertDialog.
 */
package com.cyriro.adapter;

import android.content.Intent;
import android.view.View;

import com.cyriro.listener.CusClickListener;
import com.cyriro.ui.LoginActivity;

class LoginClickListener extends CusClickListener {
    final PostDetailReplyAdapter adapter;

    LoginClickListener(PostDetailReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, LoginActivity.class));
        getAlertDialog().dismiss();
    }
}
