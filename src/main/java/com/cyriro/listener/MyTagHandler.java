/*
 * Turns custom category, people and url tags met by Html.fromHtml into clickable spans, and routes
 * a tap by the span's text. Text of the form #...# opens the tag post screen, and @ text opens a
 * user profile when the device is online. Map links are looked up on the server through getPost,
 * and any other text opens the web view. Offsets are kept in fields between handleTag calls, so
 * each closing tag must follow its opening tag.
 */
package com.cyriro.listener;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.ui.TagPostActivity;
import com.cyriro.ui.WebWiewActivity;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.NetUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    /**
     * Output offset recorded at the latest opening tag. All three tag kinds share it, so a span
     * covers the text since the most recent opening tag of any kind.
     */
    private int startIndex = 0;
    private int stopIndex = 0;

    private Context context;

    public MyTagHandler(Context context) {
        this.context = context;

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (tag.toLowerCase().equals("category")) {
            if (opening) {
                startIndex = output.length();
            } else {
                stopIndex = output.length();
                String content = output.subSequence(startIndex, stopIndex)
                        .toString();
                // The exclusive-exclusive flag keeps text that is later inserted at either edge
                // out of the span.
                output.setSpan(new GameSpan(content), startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.toLowerCase().equals("people")) {
            if (opening) {
                startIndex = output.length();
            } else {
                stopIndex = output.length();
                String content = output.subSequence(startIndex, stopIndex)
                        .toString();
                output.setSpan(new GameSpan(content), startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.toLowerCase().equals("url")) {
            if (opening) {
                startIndex = output.length();
            } else {
                stopIndex = output.length();
                String content = output.subSequence(startIndex, stopIndex)
                        .toString();
                output.setSpan(new GameSpan(content), startIndex, stopIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Remembers exactly the text it covers and decides what to open from that text alone. Its
     * ClickableSpan onClick also satisfies View.OnClickListener.
     */
    private class GameSpan extends ClickableSpan implements View.OnClickListener {
        String content;

        GameSpan(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View view) {
            // A topic is wrapped in # at both ends, so "#food#" becomes "food" and is sent under
            // TAG_STRING.
            if (content.startsWith("#") && content.endsWith("#")) {
                String content_intent = content.substring(1, content.length() - 1);
                Intent intent = new Intent();
                intent.setClass(context, TagPostActivity.class);
                intent.putExtra("TAG_STRING", content_intent);
                context.startActivity(intent);
            } else if (content.startsWith("@")) {
                // Offline, an alert is shown whose button listener opens the system settings.
                if (NetUtils.isConnected(context)) {
                    // The first and last characters are removed before the text is sent under
                    // USER_NAME, so "@bob:" gives "bob".
                    String content_intent = content.substring(1, content.length() - 1);
                    Intent intent = new Intent();
                    intent.setClass(context, OtherUserActivity.class);
                    intent.putExtra("USER_NAME", content_intent);
                    context.startActivity(intent);
                } else {
                    DialogShowUtils.showbtnAlertConfirm(context, context.getString(R.string.network_not_connected), cusClickListener);
                }
            } else {
                // Map links are resolved through the API; any other link opens in the web view
                Pattern pattern = Pattern.compile("^\\bhttp://c.mapsite.example/maps/\\d{5,}$|^\\bhttp://www.mapsite.example/maps/\\d{5,}$");
                Matcher matcher = pattern.matcher(content);
                // The trailing run of five or more digits is the map id. For example, a link
                // ending in /maps/123456 passes "123456" to getPost.
                if (matcher.find()) {
                    Pattern patternId = Pattern.compile("\\d{5,}$");
                    Matcher matcherId = patternId.matcher(content);
                    if (matcherId.find()) {
                        getPost(matcherId.group(), content);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, WebWiewActivity.class);
                    intent.putExtra("URL", content);
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * Opens the system settings and then closes the dialog. setAlertDialog must have been called
     * before the click, because the field starts out null.
     */
    CusClickListener cusClickListener = new CusClickListener() {

        @Override
        public void onClick(View v) {

            context.startActivity(new Intent(
                    android.provider.Settings.ACTION_SETTINGS));
            getAlertDialog().dismiss();

        }

    };

    /**
     * Marker maps open in the map viewer by their id, and anything else opens url in the web view.
     * The non-cancelable progress dialog is shown in onStart and closed in onFinish, so it closes
     * on success and on failure.
     */
    public void getPost(String id, final String url) {
        final CustomProgressDialog customProgressDialog = CustomProgressDialog.createDialog(context);
        customProgressDialog.setMessage(context.getString(R.string.wait_data));
        customProgressDialog.setCancelable(false);
        HttpUtils.get(context, URLS.URL_MAPSTATUS(id), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                customProgressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                customProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String string = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Success depends on the JSON status field equalling the string "200", not on
                    // the HTTP code. Any other status shows the info field as the message.
                    if (jsonObject.getString("status").equals("200")) {
                        MyMapStatus myMapStatus = AnalysisJsonUtils.getMapStatu(jsonObject.getString("info"));
                        if (myMapStatus.getApp_name() != null && myMapStatus.getApp_name().equals("MARKER")) { //标注
                            Intent intent = new Intent();
                            intent.setClass(context, MapShowActivity.class);
                            intent.putExtra("EDIT_MAP_ID", myMapStatus.getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, WebWiewActivity.class);
                            intent.putExtra("URL", url);
                            context.startActivity(intent);
                        }
                    } else {
                        TostUtils.showShort(context, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON ends in a generic error toast instead of an
                    // exception.
                    TostUtils.showShort(context, context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                TostUtils.showShort(context, context.getString(R.string.error));
            }
        });
    }
}
