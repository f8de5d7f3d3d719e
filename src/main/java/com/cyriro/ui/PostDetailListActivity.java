/*
 * Shows one post with its author, body and media in a list header, and below it four switchable
 * lists (favorites, likes, replies, shares) that share one ListView by swapping adapters. initData
 * reads either a full Post or only a post id from the intent, then asks the presenter for the
 * first page of every list. The presenter answers through the view callbacks here, which fill the
 * adapters, tab labels and paging cursors. Scrolling records each tab's position, pins a second
 * copy of the tab strip once the header's strip scrolls past it, and requests the next page of the
 * current tab. A broadcast receiver registered in onCreate refreshes lists and counts when
 * replies, likes or favorites change.
 */
package com.cyriro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.PostDetailReplyAdapter;
import com.cyriro.adapter.PostDetailUserAdapter;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.SharePopWinPost;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui_presenter.AtyPostDetailListPresenter;
import com.cyriro.ui_view.AtyPostDetailListView;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.FaceUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.NetUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PostDetailListActivity extends BaseActivity implements AtyPostDetailListView, View.OnClickListener, AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Created in initData; every data request goes through it, and its results come back through
     * the AtyPostDetailListView methods of this activity.
     */
    private AtyPostDetailListPresenter atyPostDetailListPresenter;

    private ImageView img_back;
    private TextView tv_head;
    private ImageView img_sure;

    private ListView lv_postdetail;
    private View header_view;
    private CircleImageView im_head;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_body;
    private TextView tv_longtitle;

    private WebView wv_content;
    private ImageView iv_body;
    private GifImageView gif_body;
    private ImageView img_markermap;
    private TextView tv_addr;
    private TextView tv_pic_count;
    private LinearLayout liner_topview;
    private RelativeLayout rl_content;

    private RadioGroup rg_post;
    private RadioButton rb_collect;
    private RadioButton rb_zan;
    private RadioButton rb_reply;
    private RadioButton rb_share;
    /**
     * Tab strip inside the scrolling header; onScrolled compares its screen position with
     * post_stay to decide when the pinned copy appears.
     */
    private View header_stay;

    private RadioGroup rg_post_stay;
    private RadioButton rb_collect_stay;
    private RadioButton rb_zan_stay;
    private RadioButton rb_reply_stay;
    private RadioButton rb_share_stay;
    /**
     * Container in the activity layout, outside the list, that holds the pinned second tab strip.
     */
    private View post_stay;

    private RelativeLayout rl_guid;

    private EditText edit_reply;
    private TextView tv_sure;

    private CustomProgressDialog customProgressDialog;
    private View mFooterView;
    private ProgressWheel bottom_progress_bar;

    /**
     * One adapter per tab, each keeping its own data while hidden; onCheckedChanged swaps the
     * chosen one into lv_postdetail.
     */
    private PostDetailUserAdapter adapterCollect;
    private PostDetailUserAdapter adapterZan;
    private PostDetailUserAdapter adapterShare;
    private PostDetailReplyAdapter postDetailReplyAdapter;

    private ArrayList<User> users = new ArrayList<>();
    private ArrayList<Reply> replyBasesArray = new ArrayList<>();

    private Post post = null;

    /**
     * Paging cursors, one per tab, stored by the presenter callbacks; onScroll passes the current
     * tab's cursor to fetch the next page, while initData and the broadcast refreshes pass null
     * instead.
     */
    private String reply_lastid = null;
    private String collect_lastid = null;
    private String zan_lastid = null;
    private String share_lastid = null;

    /**
     * Tab keys, compared with equals in onScroll; type starts as REPLY to match the reply adapter
     * that initData installs first.
     */
    private String COLLECT = "COLLECT";
    private String ZAN = "ZAN";
    private String REPLY = "REPLY";
    private String SHARE = "SHARE";
    private String type = REPLY;
    private String post_id;

    /**
     * One-shot flag set from the REPLY_CONTENT extra and cleared by setReplys after it jumps to
     * the replies.
     */
    private boolean scrollToContent = false;
    /**
     * UMeng social service shared by the share popup and by the SSO callback in onActivityResult.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the views exist, but its onReceive runs on the main
        // thread, so it cannot fire until onCreate has finished initView and initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_list);
        broadCastReceiver();
        initView();
        initData();
    }

    private void initView() {
        //加载布局
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        rl_guid = (RelativeLayout) findViewById(R.id.rl_guid);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        tv_head.setText(getResources().getString(R.string.detail));
        img_sure.setImageResource(R.drawable.btn_more);

        // Inflated with no parent, so this header is not part of the activity's view tree until
        // the list shows it.
        header_view = LayoutInflater.from(this).inflate(R.layout.postdetail_header, null);

        liner_topview = (LinearLayout) header_view.findViewById(R.id.liner_topview);

        im_head = (CircleImageView) header_view.findViewById(R.id.im_head);
        tv_name = (TextView) header_view.findViewById(R.id.tv_name);
        tv_date = (TextView) header_view.findViewById(R.id.tv_date);

        tv_longtitle = (TextView) header_view.findViewById(R.id.tv_longtitle);
        wv_content = (WebView) header_view.findViewById(R.id.wv_content);

        rl_content = (RelativeLayout) header_view.findViewById(R.id.rl_content);
        iv_body = (ImageView) header_view.findViewById(R.id.iv_body);
        gif_body = (GifImageView) header_view.findViewById(R.id.gif_body);
        img_markermap = (ImageView) header_view.findViewById(R.id.img_markermap);
        tv_pic_count = (TextView) header_view.findViewById(R.id.tv_pic_count);

        tv_body = (TextView) header_view.findViewById(R.id.tv_body);
        tv_addr = (TextView) header_view.findViewById(R.id.tv_addr);


        header_stay = header_view.findViewById(R.id.header_stay);
        rg_post = (RadioGroup) header_view.findViewById(R.id.rg_post);
        rb_collect = (RadioButton) header_view.findViewById(R.id.rb_collect);
        rb_zan = (RadioButton) header_view.findViewById(R.id.rb_zan);
        rb_reply = (RadioButton) header_view.findViewById(R.id.rb_reply);
        rb_share = (RadioButton) header_view.findViewById(R.id.rb_share);

        // INVISIBLE rather than GONE keeps its layout space, so its screen position stays valid
        // for the comparison in onScrolled.
        post_stay = findViewById(R.id.post_stay);
        post_stay.setVisibility(View.INVISIBLE);

        // The header uses the same ids, but it is still detached here, so these activity lookups
        // resolve to the pinned copy inside post_stay.
        rg_post_stay = (RadioGroup) findViewById(R.id.rg_post);
        rb_collect_stay = (RadioButton) findViewById(R.id.rb_collect);
        rb_zan_stay = (RadioButton) findViewById(R.id.rb_zan);
        rb_reply_stay = (RadioButton) findViewById(R.id.rb_reply);
        rb_share_stay = (RadioButton) findViewById(R.id.rb_share);

        lv_postdetail = (ListView) findViewById(R.id.lv_postdetail);

        edit_reply = (EditText) findViewById(R.id.edit_reply);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        mFooterView = LayoutInflater.from(this).inflate(R.layout.bottom_progressbar, null);
        bottom_progress_bar = (ProgressWheel) mFooterView.findViewById(R.id.bottom_progress_bar);
        // Added as a non-selectable footer; together with the header it gives the list two rows
        // beyond the data, which onScroll subtracts.
        lv_postdetail.addFooterView(mFooterView, null, false);

        // Not cancelable, so the user cannot close it; only dismissDialog hides it.
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.wait_data));
        customProgressDialog.setCancelable(false);


        // 给关闭，头像，发送，滑动，checkGroup加上监听
        lv_postdetail.setOnScrollListener(this);

        img_back.setOnClickListener(this);
        img_sure.setOnClickListener(this);
        rg_post.setOnCheckedChangeListener(this);
        rg_post_stay.setOnCheckedChangeListener(this);
        im_head.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        iv_body.setOnClickListener(this);
        gif_body.setOnClickListener(this);

        rl_guid.setOnClickListener(this);


        // First visit shows the guide overlay and stores the flag at once, so every later visit
        // skips it; tapping the overlay hides it in onClick.
        boolean if_first = (boolean) SpUtils.get(this, "FIRST_POSTDETAIL", false);

        if (if_first == true) {
            rl_guid.setVisibility(View.GONE);
        } else {
            SpUtils.put(this, "FIRST_POSTDETAIL", true);
            rl_guid.setVisibility(View.VISIBLE);
        }

    }


    private void initData() {
        // post_id is still null at this point; each branch below hands the real id to the
        // presenter through setPostId, and with neither extra it stays null.
        atyPostDetailListPresenter = new AtyPostDetailListPresenter(this, post_id);
        Intent mIntent = getIntent();

        // With a full Post the header is filled at once; with only an id the presenter fetches the
        // post, and the header is filled when setPost receives it.
        if (mIntent.hasExtra("POST_DSETAIL")){
            post = (Post) mIntent.getSerializableExtra("POST_DSETAIL");
            post_id = post.getId();
            setViewData(post);
            atyPostDetailListPresenter.setPostId(post_id);
        }else if (mIntent.hasExtra("POST_ID")){
            post_id = mIntent.getStringExtra("POST_ID");
            atyPostDetailListPresenter.getPostDetail(post_id);
            atyPostDetailListPresenter.setPostId(post_id);
            // RETURN_MAIN is read only in the id branch; it makes the back button reopen
            // MainActivity.
            if (mIntent.hasExtra("RETURN_MAIN")) {
                returnMain = true;
            }
        }
        //如果是reply，到评论一栏
        if (mIntent.hasExtra("REPLY_CONTENT")) {
            // setReplys reads this flag when the first page of replies arrives.
            scrollToContent = true;
        }

        // The header is added before setAdapter because ListView on older Android versions rejects
        // addHeaderView after an adapter is set.
        lv_postdetail.addHeaderView(header_view);

        // All three user adapters start from the same users list; each is later filled through
        // setUsers by its own callback.
        adapterCollect = new PostDetailUserAdapter(this, users);
        adapterZan = new PostDetailUserAdapter(this, users);
        adapterShare = new PostDetailUserAdapter(this, users);
        postDetailReplyAdapter = new PostDetailReplyAdapter(this, replyBasesArray, post_id);

        lv_postdetail.setAdapter(postDetailReplyAdapter);

        // A null cursor asks for the first page of each list; the reply adapter is the one shown
        // first.
        atyPostDetailListPresenter.getReplys(null);
        atyPostDetailListPresenter.getCollectUsers(null);
        atyPostDetailListPresenter.getZanUsers(null);
        atyPostDetailListPresenter.getShareUsers(null);

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setViewData(Post post) {
        // post.getUser() must be non-null; only its fields are checked.
        if (post.getUser().getAvatar() != null) {
            ImageLoader.getInstance().displayImage(post.getUser().getAvatar(), im_head, ImageLoaderUtils.getOptions());
        }

        if (post.getUser().getLogin() != null) {
            tv_name.setText(post.getUser().getLogin());
        }

        if (post.getCreated_at() != null) {
            tv_date.setText(DateUtil.getStatus(post.getCreated_at()));
        }

        // Without an address the view keeps the visibility given in the layout.
        if (post.getAddress() != null) {
            tv_addr.setVisibility(View.VISIBLE);
            tv_addr.setText(post.getAddress());
        }

        // Long posts render their HTML body in the WebView and hide the picture block; every other
        // type uses the picture, map and text views below.
        if (post.getType() != null && post.getType().equals("long")) {
            wv_content.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);

            if (post.getTitle() != null) {
                tv_longtitle.setVisibility(View.VISIBLE);
                tv_longtitle.setText(post.getTitle());
            }

            // The style shrinks images to the page width and lets text keep its line breaks while
            // wrapping long words.
            String htmlHead = "<html><head><style type='text/css'>img{max-width: 100%;}" +
                    ".breakword {\n" +
                    "    white-space: pre-line;\n" +
                    "    word-wrap: break-word;\n" +
                    "    word-break: break-word;\n" +
                    "}" +
                    "</style></head><body><div style='width:100%;'>";
            String body = post.getBody();
            String htmlFoot = "</div></body></html>";
            String html = htmlHead + body + htmlFoot;
            // The charset in the MIME type lets non-ASCII text in the body render correctly.
            wv_content.loadData(html, "text/html; charset=UTF-8", null);

        } else {
            tv_longtitle.setVisibility(View.GONE);
            wv_content.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
            // getPictures() must be non-null for non-long posts; only its size is checked.
            if (post.getPictures().size() != 0) {
                tv_pic_count.setText("" + post.getPictures().size() + "");
                iv_body.setVisibility(View.VISIBLE);

                String img_url = post.getPictures().get(0).getUrl();
                // Any URL ending in "gif" goes to the GIF view; the presenter loads it and hands
                // the drawable back through setGifImageView.
                if (!img_url.endsWith("gif")) {
                    iv_body.setVisibility(View.VISIBLE);
                    gif_body.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(img_url, iv_body, ImageLoaderUtils.getOptions());
                } else {
                    img_markermap.setVisibility(View.VISIBLE);
                    img_markermap.setImageResource(R.drawable.img_gif);
                    iv_body.setVisibility(View.GONE);
                    gif_body.setVisibility(View.VISIBLE);
                    atyPostDetailListPresenter.getGifImage(img_url);
                }
                // The count badge shows only for more than one picture: 3 pictures display "3", a
                // single picture hides it.
                if (post.getPictures().size() != 1) {
                    tv_pic_count.setVisibility(View.VISIBLE);
                } else {
                    tv_pic_count.setVisibility(View.GONE);
                }
            } else {
                // With no pictures, a map snapshot fills the image slot; the marker overlay shows
                // only for maps whose app is "marker".
                if (post.getMap() != null) {
                    tv_pic_count.setVisibility(View.GONE);
                    iv_body.setVisibility(View.VISIBLE);
                    if (post.getMap().getApp() != null && post.getMap().getApp().equals("marker")) {
                        img_markermap.setVisibility(View.VISIBLE);
                    } else {
                        img_markermap.setVisibility(View.GONE);
                    }
                    String img_url = post.getMap().getSnapshot();

                    if (!img_url.endsWith("gif")) {
                        iv_body.setVisibility(View.VISIBLE);
                        gif_body.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(img_url, iv_body, ImageLoaderUtils.getOptions());
                    } else {
                        iv_body.setVisibility(View.GONE);
                        gif_body.setVisibility(View.VISIBLE);
                        atyPostDetailListPresenter.getGifImage(img_url);
                    }

                } else {
                    // With neither pictures nor map, the image block collapses and only the text
                    // remains.
                    tv_pic_count.setVisibility(View.GONE);
                    gif_body.setVisibility(View.GONE);
                    iv_body.setVisibility(View.GONE);
                }
            }
            // The body text is parsed for emoticons and its links become clickable through
            // LinkMovementMethod.
            if (post.getBody() != null) {
                tv_body.setMovementMethod(LinkMovementMethod.getInstance());
                tv_body.setText(FaceUtil.getExpressionString(this, post.getBody()));
            }
        }
        // Each tab label is its text with the count appended, set on both strips so the header and
        // the pinned copy match.
        rb_collect.setText(getString(R.string.tv_collect) + post.getFavors_count());
        rb_collect_stay.setText(getString(R.string.tv_collect) + post.getFavors_count());
        rb_zan.setText(getString(R.string.tv_zan) + post.getLikes_count());
        rb_zan_stay.setText(getString(R.string.tv_zan) + post.getLikes_count());
        rb_reply.setText(getString(R.string.tv_reply) + post.getReplies_count());
        rb_reply_stay.setText(getString(R.string.tv_reply) + post.getReplies_count());
        rb_share.setText(getString(R.string.tv_share) + post.getShares_count());
        rb_share_stay.setText(getString(R.string.tv_share) + post.getShares_count());
    }

    @Override
    public void setReplys(ArrayList<Reply> replyBases) {
        // Replaces the reply data with the list the presenter built, so earlier pages must already
        // be in replyBases.
        postDetailReplyAdapter.setPostDetail(replyBases);
        postDetailReplyAdapter.notifyDataSetChanged();
        if (scrollToContent) {
            scrollToContent = false;
            // Position 0 is the header, so 1 is the first reply; the flag is cleared first so
            // later pages do not jump again.
            lv_postdetail.setSelection(1);
        }
        // The tab shows the post's total: the loaded pages may hold fewer replies.
        if (post != null) {
            rb_reply.setText(getString(R.string.tv_reply) + post.getReplies_count());
            rb_reply_stay.setText(getString(R.string.tv_reply) + post.getReplies_count());
        }
    }

    @Override
    public void setReplyLastId(String reply_lastId) {
        reply_lastid = reply_lastId;
    }

    @Override
    public void setCollectUsers(ArrayList<User> collectStates) {
        // The label counts the users loaded so far, so it grows page by page, unlike the reply
        // tab, which shows the post's total.
        adapterCollect.setUsers(collectStates);
        adapterCollect.notifyDataSetChanged();
        rb_collect.setText(getString(R.string.tv_collect) + adapterCollect.userArray.size());
        rb_collect_stay.setText(getString(R.string.tv_collect) + adapterCollect.userArray.size());
    }

    @Override
    public void setNoCollectUser() {
        // An empty page after the last full one also lands here: the users shown stay.
        if (!adapterCollect.userArray.isEmpty()) {
            return;
        }
        // Puts one user with id "nouser" into the adapter, whose login names the tab; because the
        // list is then non-empty, repeated calls leave it in place.
        User user = new User();
        user.setUser_id("nouser");
        user.setLogin("collect");
        ArrayList<User> nouser = new ArrayList<>();
        nouser.add(user);
        adapterCollect.setUsers(nouser);
        adapterCollect.notifyDataSetChanged();
    }

    @Override
    public void setNoZanUser() {
        // Same rule as setNoCollectUser: an adapter that already holds users keeps them.
        if (!adapterZan.userArray.isEmpty()) {
            return;
        }
        User user = new User();
        user.setUser_id("nouser");
        user.setLogin("zan");
        ArrayList<User> nouser = new ArrayList<>();
        nouser.add(user);
        adapterZan.setUsers(nouser);
        adapterZan.notifyDataSetChanged();
    }

    @Override
    public void setNoShareUser() {
        if (!adapterShare.userArray.isEmpty()) {
            return;
        }
        User user = new User();
        user.setUser_id("nouser");
        user.setLogin("share");
        ArrayList<User> nouser = new ArrayList<>();
        nouser.add(user);
        adapterShare.setUsers(nouser);
        adapterShare.notifyDataSetChanged();
    }

    @Override
    public void setNoReply() {
        // An empty page after the last full one also lands here: the replies shown stay.
        if (!postDetailReplyAdapter.replyBasesArray.isEmpty()) {
            return;
        }
        // One reply with id "noreply" goes into the adapter; like the user tabs, it stays until
        // setReplys replaces the list.
        ArrayList<Reply> reply = new ArrayList<>();
        Reply replyBase = new Reply();
        replyBase.setId("noreply");
        reply.add(replyBase);
        postDetailReplyAdapter.setPostDetail(reply);
        postDetailReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCollectLastId(String collect_lastId) {
        collect_lastid = collect_lastId;
    }

    @Override
    public void setZanUsers(ArrayList<User> zanStates) {
        adapterZan.setUsers(zanStates);
        adapterZan.notifyDataSetChanged();
        rb_zan.setText(getString(R.string.tv_zan) + adapterZan.userArray.size());
        rb_zan_stay.setText(getString(R.string.tv_zan) + adapterZan.userArray.size());
    }

    @Override
    public void setZanLastId(String zan_lastId) {
        zan_lastid = zan_lastId;
    }

    @Override
    public void setShareUsers(ArrayList<User> shareStates) {
        adapterShare.setUsers(shareStates);
        adapterShare.notifyDataSetChanged();
        rb_share.setText(getString(R.string.tv_share) + adapterShare.userArray.size());
        rb_share_stay.setText(getString(R.string.tv_share) + adapterShare.userArray.size());
    }

    @Override
    public void setShareLastId(String share_lastId) {
        share_lastid = share_lastId;
    }

    @Override
    public void showDialog() {
        customProgressDialog.show();
    }

    @Override
    public void dismissDialog() {
        customProgressDialog.dismiss();
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this, message);
    }

    @Override
    public void setEditextNull() {
        // Called after a reply is sent, so the input is ready for the next one.
        edit_reply.setText("");
    }

    @Override
    public void setReplyCounts() {
        // Reloads the first page of replies, since the new reply changes that page.
        atyPostDetailListPresenter.getReplys(null);
        // The new total comes with the post.
        atyPostDetailListPresenter.getPostDetail(post_id);
    }

    @Override
    public void setLoadng(boolean b) {
        // Set by the presenter around requests; while true, onScroll neither starts another page
        // request nor changes the footer.
        mIsLoading = b;
    }

    @Override
    public void setPost(Post post) {
        // Stores the post that the click handlers and the receiver read, then redraws the header
        // from it.
        this.post = post;
        setViewData(post);
    }

    @Override
    public void setGifImageView(GifDrawable gifFromBytes) {
        gif_body.setImageDrawable(gifFromBytes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_guid:
                rl_guid.setVisibility(View.GONE);
                break;
            case R.id.img_back:
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and
                // removes the activities above it instead of stacking a new one.
                if (returnMain) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finishActivity();
                break;
            case R.id.tv_sure:
                // Without a logged-in user id the reply is not sent; the dialog offers a login
                // through loginClickListener.
                if (UserUtils.getLoginUser(this).getUser_id().equals("")) {
                    DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.show_login), getString(R.string.cancel), getString(R.string.login), loginClickListener);
                } else {
                    // Offline, the dialog's button opens the system settings through
                    // CusST_clickListener.
                    if (NetUtils.isConnected(this)) {
                        if (!TextUtils.isEmpty(edit_reply.getText())) {
                            atyPostDetailListPresenter.reply(post_id, edit_reply.getText().toString());

                        } else {
                            // Blank input never reaches the presenter; the user only gets a toast.
                            showToastMessage(getString(R.string.reply_nomessage));
                        }
                    } else {
                        DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.network_not_connected), CusST_clickListener);
                    }
                }
                break;
            // Reads post, which stays null until setPost runs when the activity was opened with
            // only an id.
            case R.id.im_head:
                Intent intent_user = new Intent();
                intent_user.setClass(this, OtherUserActivity.class);
                intent_user.putExtra("USER", post.getUser());
                startActivity(intent_user);
                break;
            case R.id.img_sure:
                // A new popup is built on each tap from the current post and the shared UMeng
                // controller, then shown at the bottom of the screen.
                sharePopUpWindow = new SharePopWinPost(this, mController, post);
                if (sharePopUpWindow.isShowing()) {
                    sharePopUpWindow.dismiss();
                } else {
                    sharePopUpWindow.showAtLocation((View) findViewById(R.id.img_sure),
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.iv_body:
            case R.id.gif_body:
                // Pictures open the gallery with all of them; otherwise a marker map asks the
                // presenter for its map status, and any other map opens its snapshot alone in the
                // string gallery.
                if (post.getPictures().size() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, PicPicGularyActivity.class);
                    intent.putExtra("PICTURES", post.getPictures());
                    startActivity(intent);
                } else {
                    if (post.getMap() != null) {
                        // Calling equals on the literal also covers a null app.
                        if ("marker".equals(post.getMap().getApp())) {
                            atyPostDetailListPresenter.getMapStatus(post.getMap().getMap_id());
                        } else {
                            ArrayList<String> picture = new ArrayList<>();
                            picture.add(post.getMap().getSnapshot());
                            Intent intent = new Intent();
                            intent.setClass(this, PicStringGularyActivity.class);
                            intent.putExtra("PICTURES_STRING", picture);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * First visible list position saved for each tab by onScroll, so switching back restores where
     * that tab was left.
     */
    private int firstCount_collect = 0;
    private int firstCount_zan = 0;
    private int firstCount_share = 0;
    private int firstCount_reply = 0;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the tab currently in type gets its position updated, since the list shows one
        // adapter at a time.
        if (type.equals(COLLECT)) {
            firstCount_collect = firstVisibleItem;
        } else if (type.equals(ZAN)) {
            firstCount_zan = firstVisibleItem;
        } else if (type.equals(REPLY)) {
            firstCount_reply = firstVisibleItem;
        } else if (type.equals(SHARE)) {
            firstCount_share = firstVisibleItem;
        }
        //判断悬浮位置
        int[] location0 = new int[2];
        // Y keeps the header top block's screen y, used as the top offset when onCheckedChanged
        // restores a tab.
        liner_topview.getLocationOnScreen(location0);
        Y = location0[1];
        onScrolled();
        //判断是否加载
        if (!mIsLoading) {
            // Subtracting the header and footer rows leaves the data rows: 30 replies plus 2 give
            // 32, so datanum is 30.
            int datanum = totalItemCount - 2;
            // A further page is requested only when the data count is a positive multiple of 30
            // and fills more than the screen; after a shorter page, e.g. 45 rows, loading stops
            // and the footer hides.
            if (datanum >= 30 && datanum % 30 == 0 && datanum > visibleItemCount) {
                bottom_progress_bar.setVisibility(View.VISIBLE);
                if (type.equals(COLLECT)) {
                    atyPostDetailListPresenter.getCollectUsers(collect_lastid);
                } else if (type.equals(ZAN)) {
                    atyPostDetailListPresenter.getZanUsers(zan_lastid);
                } else if (type.equals(REPLY)) {
                    atyPostDetailListPresenter.getReplys(reply_lastid);
                } else if (type.equals(SHARE)) {
                    atyPostDetailListPresenter.getShareUsers(share_lastid);
                }
            } else {
                bottom_progress_bar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Y is written on every scroll; mIsLoading is written only through setLoadng.
     */
    private int Y = 0;
    private boolean mIsLoading = false;

    /**
     * Runs on every scroll: when the header's tab strip has moved above the pinned strip on
     * screen, the pinned strip shows; otherwise it is hidden but keeps its space.
     */
    public void onScrolled() {

        int[] location0 = new int[2];
        header_stay.getLocationOnScreen(location0);
        int x = location0[0];
        int y = location0[1];

        int[] location1 = new int[2];
        post_stay.getLocationOnScreen(location1);
        int xx = location1[0];
        int yy = location1[1];

        if (y < yy) {
            post_stay.setVisibility(View.VISIBLE);
        } else {
            post_stay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_collect:
                type = COLLECT;
                // Checking the matching button in the other group keeps both strips in step; that
                // fires this listener once more with the same id, and then both buttons are
                // already checked, so the chain stops.
                rb_collect.setChecked(true);
                rb_collect_stay.setChecked(true);
                // setAdapter resets the scroll position, so the tab's saved position and offset
                // are applied right after it.
                lv_postdetail.setAdapter(adapterCollect);
                lv_postdetail.setSelectionFromTop(firstCount_collect, Y);
                break;
            case R.id.rb_zan:
                type = ZAN;
                rb_zan.setChecked(true);
                rb_zan_stay.setChecked(true);
                lv_postdetail.setAdapter(adapterZan);
                lv_postdetail.setSelectionFromTop(firstCount_zan, Y);
                break;
            case R.id.rb_reply:
                type = REPLY;
                rb_reply.setChecked(true);
                rb_reply_stay.setChecked(true);
                lv_postdetail.setAdapter(postDetailReplyAdapter);
                lv_postdetail.setSelectionFromTop(firstCount_reply, Y);
                break;
            case R.id.rb_share:
                type = SHARE;
                rb_share.setChecked(true);
                rb_share_stay.setChecked(true);
                lv_postdetail.setAdapter(adapterShare);
                lv_postdetail.setSelectionFromTop(firstCount_share, Y);
                break;
        }
    }

    /**
     * Started from loginClickListener when a reply is tried without a login.
     */
    public void login() {
        startActivity(new Intent(PostDetailListActivity.this, LoginActivity.class));
    }

    private SharePopWinPost sharePopUpWindow;

    private boolean returnMain = false;

    //无网络时打开系统设置
    CusClickListener CusST_clickListener = new CusClickListener() {

        // Opens the system settings so the user can turn the network on, then closes the alert.
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            getAlertDialog().dismiss();
        }
    };

    //登陆确定点击事件
    CusClickListener loginClickListener = new CusClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the login screen and closes the alert that offered it.
            login();
            getAlertDialog().dismiss();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to UMeng's SSO handler for this request code; other results only reach
        // the superclass.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so teardown goes on.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    public void broadCastReceiver() {
        // Each action refreshes the matching list from its first page; the like and favorite
        // actions also update post's flags, so post must be set by then.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("REPLY_SUCCESS")) {
                    // A new reply reloads the first reply page and the post for its new total.
                    setReplyCounts();
                } else if (intent.getAction().equals("POST_ZAN_SUCCESS")) {
                    post.setHas_liked(true);
                    atyPostDetailListPresenter.getZanUsers(null);
                } else if (intent.getAction().equals("POST_UNAN_SUCCESS")) {
                    post.setHas_liked(false);
                    atyPostDetailListPresenter.getZanUsers(null);
                } else if (intent.getAction().equals("POST_COLLECT_SUCCESS")) {
                    post.setHas_favored(true);
                    atyPostDetailListPresenter.getCollectUsers(null);
                } else if (intent.getAction().equals("POST_UNCOLLECT_SUCCESS")) {
                    post.setHas_favored(false);
                    atyPostDetailListPresenter.getCollectUsers(null);
                }
            }
        };

        // Only these five actions reach onReceive; the action strings must match the ones sent by
        // the broadcasting code.
        IntentFilter filter = new IntentFilter();
        filter.addAction("REPLY_SUCCESS");
        filter.addAction("POST_ZAN_SUCCESS");
        filter.addAction("POST_UNAN_SUCCESS");
        filter.addAction("POST_COLLECT_SUCCESS");
        filter.addAction("POST_UNCOLLECT_SUCCESS");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same path as the back button, including the RETURN_MAIN handling;
        // super is skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            img_back.performClick();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
