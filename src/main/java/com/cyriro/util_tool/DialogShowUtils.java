/*
 * Builds small custom alert dialogs from the showtishi layout. Each method creates and shows an
 * AlertDialog, sizes its window and swaps in the layout, then reveals the title area plus either a
 * single close button or a confirm/cancel row, and wires up the buttons. Confirm actions go
 * through the caller's CusClickListener, which is first handed the dialog; cancel and the single
 * button just dismiss it. Any exception while building is caught and dropped, so the caller gets
 * no dialog and no error.
 */
package com.cyriro.util_tool;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.listener.CusClickListener;

public class DialogShowUtils {
    /**
     * Shows the message with one button that only dismisses the dialog; the two-button row is not
     * made visible here.
     */
    public static void showAlertConfirm(Context context, String message) {
        try {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            // show() comes before getWindow() and setContentView(), since show() is what builds
            // the dialog's default content; setting the layout afterwards replaces that content
            // rather than being overwritten by it.
            dlg.show();
            Window win = dlg.getWindow();
            // Width is DensityUtils.dp2px(context, 254) pixels; height wraps the layout's content.
            win.setLayout(DensityUtils.dp2px(context, 254), ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setContentView(R.layout.showtishi); //为确认对话框设置内容

            View dialog_viewh = win.findViewById(R.id.dialog_viewh);
            dialog_viewh.setVisibility(View.VISIBLE);

            final Button dialog_btn_quansure = (Button) win.findViewById(R.id.dialog_btn_quansure);
            dialog_btn_quansure.setVisibility(View.VISIBLE);

            TextView dialog_title = (TextView) win.findViewById(R.id.dialog_title);

            dialog_title.setText(message);

            dialog_btn_quansure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same dialog with the confirm/cancel row, keeping the button labels from the layout. The
     * listener decides whether to dismiss on confirm, as nothing here closes the dialog for that
     * button.
     */
    public static void showbtnAlertConfirm(Context context, String title, CusClickListener clickListener) {


        try {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window win = dlg.getWindow();
            win.setLayout(DensityUtils.dp2px(context, 254), ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setContentView(R.layout.showtishi); //为确认对话框设置内容
            View dialog_viewh = win.findViewById(R.id.dialog_viewh);
            dialog_viewh.setVisibility(View.VISIBLE);

            LinearLayout dialog_linb = (LinearLayout) win.findViewById(R.id.dialog_linb);
            dialog_linb.setVisibility(View.VISIBLE);
            Button dialog_confirm = (Button) win.findViewById(R.id.dialog_confirm);
            Button dialog_cancel = (Button) win.findViewById(R.id.dialog_cancel);

            TextView dialog_title = (TextView) win.findViewById(R.id.dialog_title);

            dialog_title.setText(title);

            // The listener gets the dialog before it is attached, so its click handler can reach
            // the dialog, for example to dismiss it.
            clickListener.setAlertDialog(dlg);
            dialog_confirm.setOnClickListener(clickListener);

            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * @Title: showbtnAlertConfirm
     * @Description: 带两个按钮
     * @return: void
     */
    public static void showbtnAlertConfirm(Context context, String title, String sleft, String sright, CusClickListener clickListener) {


        try {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window win = dlg.getWindow();
            win.setLayout(DensityUtils.dp2px(context, 254), ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setContentView(R.layout.showtishi); //为确认对话框设置内容
            View dialog_viewh = win.findViewById(R.id.dialog_viewh);
            dialog_viewh.setVisibility(View.VISIBLE);

            LinearLayout dialog_linb = (LinearLayout) win.findViewById(R.id.dialog_linb);
            dialog_linb.setVisibility(View.VISIBLE);
            Button dialog_confirm = (Button) win.findViewById(R.id.dialog_confirm);
            Button dialog_cancel = (Button) win.findViewById(R.id.dialog_cancel);

            TextView dialog_title = (TextView) win.findViewById(R.id.dialog_title);

            dialog_title.setText(title);
            // The right-hand label goes on the confirm button and the left-hand one on cancel.
            dialog_confirm.setText(sright);
            dialog_cancel.setText(sleft);

            clickListener.setAlertDialog(dlg);
            dialog_confirm.setOnClickListener(clickListener);

            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        } catch (Exception e) {
        }


    }

}
