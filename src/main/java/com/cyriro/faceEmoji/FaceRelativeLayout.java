/*
 * Emoji input panel built on top of the inflated layout. After inflation it adds a square toggle
 * button, places the ll_facechoose bar below it, and fills the bar with a seven-column grid of
 * FaceUtil images. The button switches between the bar and the soft keyboard through Iface.
 * Picking a face inserts its FaceUtil expression into the target EditText at the cursor. setIface
 * must be called before the button is tapped, and setEt_sendmessage before a face can be inserted.
 */
package com.cyriro.faceEmoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyriro.R;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.FaceUtil;

/**
 * 表情面板：一个表情按钮，其下是布局给出的表情栏 ll_facechoose(放FaceUtil的表情)。
 * 点表情按钮在表情栏和软键盘之间切换；点表情把它的代码插入输入框的光标处，按FaceUtil显示为图片。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Host callbacks that show and hide the soft keyboard.
     */
    public interface Iface {
        void showSoftkey();

        void hideSoftkey();
    }

    private Context context;
    private Iface iface;
    /** 表情输入的目标输入框 */
    private EditText et_sendmessage;
    /** 表情栏 */
    private View ll_facechoose;

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setIface(Iface iface) {
        this.iface = iface;
    }

    public void setEt_sendmessage(EditText et_sendmessage) {
        this.et_sendmessage = et_sendmessage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button is 40dp square, its padding is a fifth of that, and the grid is four button
        // heights tall. For example, 120px buttons get 24px padding and a 480px grid.
        int size = DensityUtils.dp2px(context, 40);
        ImageView btn_face = new ImageView(context);
        // A generated id lets the BELOW rule refer to the button.
        btn_face.setId(View.generateViewId());
        btn_face.setImageResource(FaceUtil.FACE_IMAGES[0]);
        btn_face.setContentDescription(context.getString(R.string.face));
        btn_face.setPadding(size / 5, size / 5, size / 5, size / 5);
        btn_face.setOnClickListener(this);
        addView(btn_face, new LayoutParams(size, size));

        ll_facechoose = findViewById(R.id.ll_facechoose);
        ((LayoutParams) ll_facechoose.getLayoutParams()).addRule(BELOW, btn_face.getId());
        GridView gv_face = new GridView(context);
        gv_face.setNumColumns(7);
        gv_face.setAdapter(new FaceAdapter());
        gv_face.setOnItemClickListener(this);
        ((ViewGroup) ll_facechoose).addView(gv_face, new LayoutParams(LayoutParams.MATCH_PARENT, size * 4));
    }

    /**
     * 表情按钮：表情栏开着时收起并弹出软键盘，否则收起软键盘并打开表情栏
     */
    @Override
    public void onClick(View v) {
        if (ll_facechoose.getVisibility() == View.VISIBLE) {
            ll_facechoose.setVisibility(View.GONE);
            // Calls iface without a null check, so setIface must already have been called.
            iface.showSoftkey();
        } else {
            // hideSoftkey只能在有焦点时调用
            if (et_sendmessage != null && et_sendmessage.hasFocus()) {
                iface.hideSoftkey();
            }
            ll_facechoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (et_sendmessage == null) {
            return;
        }
        int index = et_sendmessage.getSelectionStart();
        Editable edit = et_sendmessage.getEditableText();
        // The grid position indexes both FACE_CODES and FACE_IMAGES, so the two arrays must stay
        // in step with the adapter.
        CharSequence face = FaceUtil.getExpressionString(context, FaceUtil.FACE_CODES[position]);
        // A negative start (no cursor) or a start at the end appends the face. For example, with
        // text of length 5, cursor 5 appends and cursor 2 inserts before the third character.
        if (index < 0 || index >= edit.length()) {
            edit.append(face);
        } else {
            edit.insert(index, face);
        }
    }

    class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FaceUtil.FACE_CODES.length;
        }

        @Override
        public Object getItem(int position) {
            return FaceUtil.FACE_CODES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always the ImageViews created below, so the cast holds.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                // Cells are 36dp with a sixth of that as padding, e.g. 108px cells get 18px
                // padding.
                int size = DensityUtils.dp2px(context, 36);
                image = new ImageView(context);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setPadding(size / 6, size / 6, size / 6, size / 6);
            }
            image.setImageResource(FaceUtil.FACE_IMAGES[position]);
            return image;
        }
    }
}
