package com.cyriro.util_tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.cyriro.R;
import com.cyriro.listener.MyTagHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情、@用户、#标签#和链接的文本转换
 */
public class FaceUtil {

    /**
     * 表情代码与图片，表情面板按此顺序显示并输入代码
     */
    public static final String[] FACE_CODES = {"[微笑]", "[大笑]", "[哭]", "[生气]", "[惊讶]", "[害羞]",
            "[酷]", "[爱心]", "[赞]", "[鼓掌]", "[再见]", "[睡觉]"};
    public static final int[] FACE_IMAGES = {R.drawable.face_01, R.drawable.face_02, R.drawable.face_03,
            R.drawable.face_04, R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08,
            R.drawable.face_09, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12};

    /** 链接、#标签#、以空格结束的@用户 */
    private static final Pattern TAG_PATTERN = Pattern.compile("(https?://[^\\s<>]+)|(#[^#\\s]+#)|(@[^@#\\s]+ )");
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 把文本转为可点击的链接、标签、用户和表情图片
     */
    public static SpannableString getExpressionString(Context context, String str) {
        String html = str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        Matcher matcher = TAG_PATTERN.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String tag = matcher.group(1) != null ? "url" : matcher.group(2) != null ? "category" : "people";
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<" + tag + ">" + matcher.group() + "</" + tag + ">"));
        }
        matcher.appendTail(sb);
        Spanned spanned = Html.fromHtml(sb.toString().replace("\n", "<br>"), null, new MyTagHandler(context));
        SpannableString spannableString = new SpannableString(spanned);
        int size = DensityUtils.dp2px(context, 20);
        Matcher face = FACE_PATTERN.matcher(spannableString);
        while (face.find()) {
            for (int i = 0; i < FACE_CODES.length; i++) {
                if (FACE_CODES[i].equals(face.group())) {
                    Drawable drawable = context.getResources().getDrawable(FACE_IMAGES[i]);
                    drawable.setBounds(0, 0, size, size);
                    spannableString.setSpan(new ImageSpan(drawable), face.start(), face.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }
}
