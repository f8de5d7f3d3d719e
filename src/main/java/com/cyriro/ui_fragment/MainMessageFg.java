/*
 * Message centre with four rows, three of which show an unread-count badge. Counts arrive through
 * a broadcast receiver. It is registered on the host activity in onCreateView for the action
 * PUSH_MESSAGE and unregistered in onDestroy. Each broadcast that carries UNREAD_ACTIVE sets all
 * three badges at once. Tapping a badged row clears its badge on screen and opens the matching
 * activity; the system row has no badge.
 */
package com.cyriro.ui_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.ui.MessageActiveActivity;
import com.cyriro.ui.MessageFansActivity;
import com.cyriro.ui.MessageMapActivity;
import com.cyriro.ui.MessageSystemActivity;

/**
 * 消息中心：动态（评论、@、赞）、新的粉丝、地图消息各带未读数，还有系统消息
 */
public class MainMessageFg extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_active_count, tv_fans_count, tv_map_count;
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, null);
        tv_active_count = (TextView) view.findViewById(R.id.tv_active_count);
        tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
        tv_map_count = (TextView) view.findViewById(R.id.tv_map_count);
        view.findViewById(R.id.rl_active).setOnClickListener(this);
        view.findViewById(R.id.rl_fans).setOnClickListener(this);
        view.findViewById(R.id.rl_map_message).setOnClickListener(this);
        view.findViewById(R.id.rl_system).setOnClickListener(this);
        broadCastReceiver();
        return view;
    }

    /**
     * 数目为0时不显示
     */
    private void showCount(TextView textView, int count) {
        textView.setText(String.valueOf(count));
        // For example, count 3 shows "3"; count 0 hides the badge, although its text still becomes
        // "0".
        textView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_active:
                // The reset only changes the badge here; this method sends no read notice
                // anywhere.
                showCount(tv_active_count, 0);
                startActivity(new Intent(getActivity(), MessageActiveActivity.class));
                break;
            case R.id.rl_fans:
                showCount(tv_fans_count, 0);
                startActivity(new Intent(getActivity(), MessageFansActivity.class));
                break;
            case R.id.rl_map_message:
                showCount(tv_map_count, 0);
                startActivity(new Intent(getActivity(), MessageMapActivity.class));
                break;
            case R.id.rl_system:
                startActivity(new Intent(getActivity(), MessageSystemActivity.class));
                break;
        }
    }

    public void broadCastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 只有GetUnreadMessageService的广播带未读数
                if (intent.hasExtra("UNREAD_ACTIVE")) {
                    showCount(tv_active_count, intent.getIntExtra("UNREAD_ACTIVE", 0));
                    // Missing fan or map extras fall back to 0 and hide those badges.
                    showCount(tv_fans_count, intent.getIntExtra("UNREAD_FANS", 0));
                    showCount(tv_map_count, intent.getIntExtra("UNREAD_MAP", 0));
                }
            }
        };
        // The receiver is registered on the activity, so it keeps receiving until onDestroy
        // unregisters it.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("PUSH_MESSAGE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws an IllegalArgumentException; any
        // exception here is swallowed.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }
}
