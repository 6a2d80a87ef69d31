/*
 * Runs the app's single shared WebView inside a swipe-to-refresh layout, together with a title
 * bar, a drop-down menu, a navigation drawer and a floating button that opens the drawer. onCreate
 * takes the WebView from the application and attaches it to the content area. It then installs
 * clients that track load state in isSuccess and isError, retry failed loads, send non-http
 * schemes to helper classes, show JS dialogs as native dialogs and pass uploads and downloads to
 * system components. Each finished page is pushed onto urlHistory, which the toolbar back button
 * walks through canGoBack, while the hardware back key uses the WebView's own history.
 */
package com.mobile.webzhuan.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.ShortUrlManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.receiver.DownloadCompleteReceiver;
import com.mobile.webzhuan.util.AliPayUtil;
import com.mobile.webzhuan.util.ApkCacheUtil;
import com.mobile.webzhuan.util.CacheUtil;
import com.mobile.webzhuan.util.CashPointUtil;
import com.mobile.webzhuan.util.ContactUtil;
import com.mobile.webzhuan.util.ImgUtil;
import com.mobile.webzhuan.util.ShareUtil;
import com.mobile.webzhuan.util.StatUtil;
import com.mobile.webzhuan.util.UIUtils;
import com.mobile.webzhuan.util.UriUtil;
import com.mobile.webzhuan.view.CustomSwipeRefreshLayout;
import com.mobile.webzhuan.view.SingleClickListener;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.Tencent;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared instance supplied by WebZhuanApplication in onCreate; it may still be attached to
     * another parent, so it is detached before being added here.
     */
    WebView webView;
    TextView titleText;
    RelativeLayout toolbarLayout;
    private CustomSwipeRefreshLayout mSwipeLayout;
    private LinearLayout emptyView;
    /**
     * Pending callback for the single-Uri openFileChooser path; it is set before the chooser opens
     * and nulled once onActivityResult answers it.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback for onShowFileChooser; on success it receives a one-element array, and on
     * cancel it receives null.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Time of the last system download in milliseconds; onDownloadStart ignores any start within
     * 750 ms of it, e.g. a second start 300 ms after the first is dropped.
     */
    private long downTime = 0;
    /**
     * Set when the activity is recreated from saved state, so the WebView stays hidden until a
     * page has finished loading.
     */
    boolean restoring = false;
    /**
     * Marks the last load as usable so onPageFinished may reveal a hidden WebView and hide the
     * empty view; onReceivedError clears it.
     */
    private boolean isSuccess = false;
    /**
     * Set by onReceivedError so that the next onPageFinished does not count as a success;
     * onPageFinished then clears it.
     */
    private boolean isError = false;
    /**
     * Counts load errors; errors 1 to 6 retry the original URL, error 7 loads the index page, and
     * later errors show the empty view. This class only ever increments it.
     */
    private int retry = 0;
    /**
     * Touch position from the previous event, used to judge whether a move is mostly horizontal or
     * vertical.
     */
    private int mLastX, mLastY;
    ImageView floatWindowView;
    /**
     * Path of an APK that is opened when request code 103 returns to onActivityResult.
     */
    String apkPath;

    /**
     * Visited URLs: the index URL is pushed first in onCreate, then every finished page, so
     * reloads and retries push repeats; canGoBack pops from it.
     */
    Stack<String> urlHistory = new Stack<>();
    /**
     * URL of the most recently finished page, which canGoBack compares with the popped top of
     * urlHistory.
     */
    String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the restore branch below
        // hides the WebView until a page finishes.
        if (savedInstanceState != null) {
            restoring = true;
        }
        // Seeds the history with the home page, so the bottom entry of the stack is the index URL.
        urlHistory.push(ParamSettingsManager.getInstance().getIndex());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);

        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        View toolbar_back = findViewById(R.id.toolbar_back);
        // The toolbar back button uses the custom urlHistory walk when the WebView has history;
        // otherwise it loads the index page.
        toolbar_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    canGoBack();
                } else {
                    webView.loadUrl(ParamSettingsManager.getInstance().getIndex());
                }

            }
        });
        final ImageView contactUsView = (ImageView) findViewById(R.id.contact_us);
        Drawable drawable = contactUsView.getDrawable();
        // The drawable is mutated before tinting, so the white tint changes only this icon and not
        // other views that share the same drawable state.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.white));
        contactUsView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showTopMenu(contactUsView);
            }
        });

        mSwipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (LinearLayout) findViewById(R.id.web_empty);
        // Tapping the error placeholder hides it and reloads the page; isSuccess is set in
        // advance, so the finished load shows the WebView again unless an error intervenes.
        emptyView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                emptyView.setVisibility(View.GONE);
                if (webView != null) {
                    webView.reload();
                    isSuccess = true;
                }

            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main, R.color.main, R.color.main, R.color.main);
        mSwipeLayout.setRefreshing(false);

        // Pull-to-refresh starts only when the page is scrolled to its top; with a null WebView
        // this returns true, so the layout never refreshes.
        mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return webView == null || webView.getWebScrollY() > 0;
            }
        });

        LinearLayout mainContent = (LinearLayout) findViewById(R.id.today_main);
        // The WebView is shared through the application and may still sit in a layout from an
        // earlier activity; a view with a parent cannot be added again, so its old parent is
        // cleared first.
        mainContent.removeAllViews();
        webView = WebZhuanApplication.getApplication().getWebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        mainContent.addView(webView, layoutParams);

        titleText = (TextView) findViewById(R.id.title);
        floatWindowView = (ImageView) findViewById(R.id.win_data);

        // Glide delivers the floating-button image through this target; a failed load keeps
        // whatever drawable the ImageView already has.
        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                floatWindowView.setImageDrawable(drawable);
            }
        };
        Glide.with(this).load(ParamSettingsManager.getInstance().getFloatWindow()).into(target);

        // Plays the button animation and then opens the navigation drawer from the start edge.
        floatWindowView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UIUtils.playAnimation(floatWindowView);
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.START);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // This local variable shadows the isError field; it only decides whether the index
            // page is loaded right away.
            boolean isError = intent.getBooleanExtra("isError", false);
            if (isError) {
                webView.loadUrl(ParamSettingsManager.getInstance().getIndex());
            }
        }
        if (restoring && webView != null) {
            //恢复的时候，先隐藏WEBVIEW，等待页面加载完毕再显示
            restoring = false;
            webView.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // A finish that follows an error does not count as success; the error flag is used up
            // here, so only the finish that directly follows an error is skipped.
            @Override
            public void onPageFinished(WebView webView, String url) {
                if (!isError) {
                    isSuccess = true;
                }
                isError = false;
                if (webView != null && webView.getVisibility() == View.GONE && isSuccess) {
                    webView.setVisibility(View.VISIBLE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
                // Shows the WebView after every finished load; hiding the empty view still depends
                // on the isSuccess branch above.
                MainActivity.this.webView.setVisibility(View.VISIBLE);

                // Every finished URL is pushed, including repeats from reloads and retries;
                // currentUrl lets canGoBack recognise the page now on screen.
                urlHistory.push(url);
                currentUrl = url;

                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Worked example: on the first error retry goes from 0 to 1 and the original URL
                // reloads; on the seventh error retry is 6, becomes 7, and the index loads; from
                // the eighth error on, control falls through to logging and the error view.
                if (retry < 6) {
                    retry++;
                    //加载失败时先重试原地址
                    webView.loadUrl(webView.getOriginalUrl());
                    return;
                }
                if (retry == 6) {
                    retry++;
                    webView.loadUrl(ParamSettingsManager.getInstance().getIndex());
                    return;
                }
                // Joins the failure details into one stat string with '|' between them: failing
                // URL, current URL, original URL, error code and description.
                StatUtil.insertStatNew(failingUrl + "|" + webView.getUrl() + "|" + webView.getOriginalUrl() + "|" + errorCode + "|" + description);
                showError();
                isError = true;
                isSuccess = false;

                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

                // Only the primary error type and the URLs are logged; the type branches below
                // take no action.
                if (sslError != null) {
                    StatUtil.insertStatNew("ssl:" + sslError.getPrimaryError() + "|" + webView.getOriginalUrl() + "|" + webView.getUrl());
                    if (sslError.getPrimaryError() == android.net.http.SslError.SSL_DATE_INVALID || sslError.getPrimaryError() == android.net.http.SslError.SSL_EXPIRED || sslError.getPrimaryError() == android.net.http.SslError.SSL_INVALID) {
                        //证书时间无效、证书过期、证书无效
                    } else if (sslError.getPrimaryError() == android.net.http.SslError.SSL_IDMISMATCH) {
                        //域名错误
                    }
                }

                // The handler is cancelled whatever the error type, so a page with a certificate
                // error is not loaded.
                sslErrorHandler.cancel();

                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("&openByWhat=alipay")) {
                    //是支付宝支付
                    AliPayUtil.gotoAliPayUrl(MainActivity.this, url.replace("&openByWhat=alipay", ""));
                    return true;
                }

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (url.startsWith("alipays://")) {
                        AliPayUtil.startAliPay(MainActivity.this, url);
                        return true;
                    } else if (url.startsWith("itms-services://")) {
                        UIUtils.showToast("非苹果手机无法打开");
                        return true;
                    } else if (url.startsWith("tbopen://")) {
                        AliPayUtil.startTaoBao(MainActivity.this, url);
                        return true;
                    } else if (url.startsWith("weixin://")) {
                        AliPayUtil.startTaoBao(MainActivity.this, url);
                    }
                    return true;
                } else {
                    // Plain http and https URLs keep the default loading behaviour.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                } catch (Exception e) {
                }

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(message).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Once progress reaches 80 or more, the toolbar is hidden for URLs that
                // CashPointUtil.containOurNet accepts and shown for all others; this check runs on
                // each later progress step of the same load.
                if (newProgress >= 80 && toolbarLayout != null) {
                    if (CashPointUtil.containOurNet(webView.getUrl())) {
                        toolbarLayout.setVisibility(View.GONE);
                    } else {
                        toolbarLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Empty titles and titles containing "http" are ignored, so the previous title
                // stays; an image name such as "photo.png" shows the download hint instead.
                if (titleText != null && !TextUtils.isEmpty(title) && !title.contains("http")) {
                    //标题为图片名时提示长按下载
                    if (title.contains("jpg") || title.contains("png") || title.contains("gif") || title.contains("jpeg")) {
                        titleText.setText("长按下载图片");
                    } else {
                        titleText.setText(title);
                    }
                }
                super.onReceivedTitle(webView, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares this event's position with the previous one; when a move is mostly
                // horizontal, e.g. dx=30 and dy=10, pull-to-refresh is disabled for it. The
                // position is also recorded on down events, so the first move is measured from the
                // touch-down point.
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dx = x - mLastX;
                    int dy = y - mLastY;
                    //横向滑动时禁用下拉刷新
                    if (Math.abs(dx) > Math.abs(dy)) {
                        mSwipeLayout.setEnabled(false);
                    } else {
                        mSwipeLayout.setEnabled(true);
                    }
                }
                mLastX = x;
                mLastY = y;
                // Returning false leaves the touch to the WebView for scrolling and clicks.
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Starts within 750 ms of the last download are ignored, which drops duplicate
                // callbacks for the same link.
                if ((System.currentTimeMillis() - downTime) > 750) {
                    //下载
                    downloadBySystem(url, contentDisposition, mimeType);
                }
            }
        });

        //长按图片保存
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits are handled, and getExtra holds their source URL. Image presses
                // are consumed even when the URL fails validation; other hit types return false so
                // the default long-press handling runs.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                //如果是图片类型或者是带有图片链接的类型
                if (hitTestResult != null) {
                    switch (hitTestResult.getType()) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            String picUrl = hitTestResult.getExtra();
                            if (picUrl != null && URLUtil.isValidUrl(picUrl)) {
                                ImgUtil.savePicture(MainActivity.this, picUrl);
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // 得到 NavigationView 中的头布局
        View headerView = navigationView.getHeaderView(0);

        String shareCode = UserManager.getInstance().getShareCode();
        // The ID line is filled only when the share code has exactly six characters; otherwise the
        // header keeps its layout default.
        if (!TextUtils.isEmpty(shareCode) && shareCode.length() == 6) {
            //设置ID
            TextView userId = (TextView) headerView.findViewById(R.id.user_id);
            userId.setText("ID: " + UserManager.getInstance().getShareCode());
        }

        // The user name and avatar are read from preferences under fixed keys; an empty value
        // leaves the header default in place.
        String userName = SharedPreferencesManager.getInstance().getString("47aab783e33446fd", "");
        if (!TextUtils.isEmpty(userName)) {
            //设置用户名
            TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);
            userNameText.setText(userName);
        }

        String userAvatar = SharedPreferencesManager.getInstance().getString("d1a7cd76412183d2", "");
        if (!TextUtils.isEmpty(userAvatar)) {
            final ImageView userImageView = (ImageView) headerView.findViewById(R.id.mind_user_image);
            SimpleTarget userTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    userImageView.setImageDrawable(drawable);
                }
            };
            Glide.with(this).load(userAvatar).into(userTarget);
        }
        // Starts the update check once the whole UI is wired up.
        ParamSettingsManager.getInstance().checkUpdate(this);
    }

    /**
     * Walks urlHistory instead of the WebView's own list. It pops the top entry; if that entry is
     * the page on screen and CashPointUtil.containOurNet accepts it, the WebView's goBack is used.
     * Otherwise it keeps popping until an accepted URL is found or the stack is empty, then loads
     * the last URL popped. Example: with [index, a, b], b current and accepted, it calls goBack;
     * if b is not accepted and a is, it loads a, which is pushed again when it finishes.
     */
    private void canGoBack() {
        if (urlHistory != null && !urlHistory.isEmpty()) {
            String url = urlHistory.pop();
            if (url.equals(currentUrl) && CashPointUtil.containOurNet(url)) {
                webView.goBack();
                return;
            }

            while (!urlHistory.isEmpty()) {
                url = urlHistory.pop();
                if (CashPointUtil.containOurNet(url)) {
                    break;
                }
            }
            webView.loadUrl(url);
        } else {
            webView.goBack();
        }
    }

    /**
     * 调用系统下载服务下载文件
     */
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // The time is recorded before anything can fail, so the 750 ms window in onDownloadStart
        // starts even when the request throws.
        downTime = System.currentTimeMillis();
        try {
            // 指定下载地址
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
            request.allowScanningByMediaScanner();
            // 设置通知的显示类型，下载进行时和完成后显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The current page title becomes the notification description, when there is one.
            if (titleText != null && !TextUtils.isEmpty(titleText.getText().toString())) {
                request.setDescription(titleText.getText().toString());
            }

            // 允许计费流量
            request.setAllowedOverMetered(true);
            // 在系统下载管理中可见
            request.setVisibleInDownloadsUi(true);
            // 允许漫游状态
            request.setAllowedOverRoaming(true);
            // 允许移动网络和WiFi
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            // The file name is guessed from the URL, disposition and MIME type; dashes become
            // underscores and ".bin" becomes ".apk", e.g. "app-v2.bin" becomes "app_v2.apk". The
            // same name builds path, which has to match where DownloadManager writes the file.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            fileName = fileName.replace("-", "_");
            fileName = fileName.replace(".bin", ".apk");
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
            // 设置下载文件保存的路径和文件名
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);

            //注册广播接收者，监听下载状态
            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
            receiver.setDownloadPah(path);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(receiver, filter);
            UIUtils.showToast("下载中...");
        } catch (Exception e) {
            // Any failure while building or enqueueing the request only shows a toast.
            UIUtils.showToast("下载失败");
        }
    }

    /**
     * Opens a chooser for any openable file type with request code 0, the code that
     * onActivityResult checks for upload results.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "上传文件"), 0);
    }

    /**
     * Swaps the WebView for the error placeholder; nothing happens when the placeholder view is
     * missing.
     */
    private void showError() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a four-item drop-down anchored under the contact icon and shifted 225 pixels to the
     * left; click positions 0 to 3 follow the order in which the items are added.
     */
    private void showTopMenu(ImageView contactUsView) {
        TopRightMenu menu = new TopRightMenu(this);

        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.mipmap.liulang, "打开浏览"));
        menuItems.add(new MenuItem(R.mipmap.share, "分享链接"));
        menuItems.add(new MenuItem(R.mipmap.copy, "复制链接"));
        menuItems.add(new MenuItem(R.mipmap.yw_menu_msg, "联系客服"));

        menu.setHeight(480).setWidth(320)
                .showIcon(true)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // The URL is read at click time: the original URL first, then the current
                        // URL when the original one is empty.
                        String currentUrl = MainActivity.this.webView.getOriginalUrl();
                        if (TextUtils.isEmpty(currentUrl)) {
                            currentUrl = MainActivity.this.webView.getUrl();
                        }
                        if (position == 0) {
                            if (MainActivity.this.webView != null) {
                                UriUtil.openBrowser(MainActivity.this, currentUrl, true);
                            }
                        } else if (position == 1) {
                            if (MainActivity.this.titleText == null || MainActivity.this.webView == null) {
                                return;
                            }

                            // The share title falls back to the app name when the toolbar title is
                            // empty.
                            String title = "";
                            if (MainActivity.this.titleText != null) {
                                title = MainActivity.this.titleText.getText().toString();
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = getString(R.string.app_name);
                            }
                            ShareUtil.showShareDialogContent(MainActivity.this, title, ParamSettingsManager.getInstance().getShareDesc(), currentUrl);
                        } else if (position == 2) {
                            if (MainActivity.this.webView == null) {
                                return;
                            }
                            // Copying goes through ShortUrlManager; the clipboard is filled only
                            // in onOk, with the shortened link.
                            ShortUrlManager.getInstance().getShortUrl(MainActivity.this, currentUrl, new ShortUrlManager.OnShortUrlListener() {
                                @Override
                                public void onOk(String shortUrl) {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setPrimaryClip(ClipData.newPlainText("text", shortUrl));
                                    UIUtils.showToast(getString(R.string.code_copy, "链接地址"));
                                }
                            });
                        } else if (position == 3) {
                            ContactUtil.contactUs(MainActivity.this);
                        }
                    }
                }).showAsDropDown(contactUsView, -225, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 0 answers whichever upload callback is pending; each callback is nulled
            // after use so that it is answered only once.
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {//使用自带的文件管理器
                    Uri result;
                    if (uploadFile != null) {
                        // When the result intent has no data, the callback still receives null
                        // rather than being left unanswered.
                        result = data == null ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        result = data == null ? null : data.getData();
                        // The multi-file callback always gets a one-element array, which holds
                        // null when the intent carried no data.
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled chooser answers both callback types with null, which tells the
                    // page that nothing was picked.
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(null);
                        uploadFiles = null;
                    }
                }
            }
            // Opens the APK through a FileProvider content URI with a read grant, so the installer
            // can read the file from this app.
            if (requestCode == 103) {
                if (!TextUtils.isEmpty(apkPath)) {
                    //打开APK
                    try {
                        File apkFile = new File(apkPath);
                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                        Uri apkUri = FileProvider.getUriForFile(this, "com.mobile.webzhuan", apkFile);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        MainActivity.this.startActivity(openIntent);
                    } catch (Exception e) {
                    }
                }
            }
            // Only successful results with these two request codes are forwarded, together with
            // the listener held by ShareUtil.
            if (resultCode == RESULT_OK && (requestCode == 10103 || requestCode == 10104)) {
                //QQ分享回调
                Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getiUiListener());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the application's open flag before the activity is torn down.
        WebZhuanApplication.getApplication().setOpen(false);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.reload();
            isSuccess = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                UIUtils.showExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull android.view.MenuItem item) {
        // Turning off checkable stops the selected item from staying highlighted; the drawer
        // closes before the item's action runs.
        item.setCheckable(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        if (item.getItemId() == R.id.nav_index) {
            if (webView != null) {
                webView.loadUrl(ParamSettingsManager.getInstance().getIndex());
            }
        } else if (item.getItemId() == R.id.nav_hb) {
            if (webView != null) {
                webView.loadUrl(ParamSettingsManager.getInstance().getHb());
            }
        } else if (item.getItemId() == R.id.nav_pizi) {
            if (webView != null) {
                webView.loadUrl(ParamSettingsManager.getInstance().getPianZi());
            }
        } else if (item.getItemId() == R.id.nav_jubao) {
            if (webView != null) {
                webView.loadUrl(ParamSettingsManager.getInstance().getBaoLiao());
            }
        } else if (item.getItemId() == R.id.nav_kefu) {
            //客服
            ContactUtil.contactUs(this);
        } else if (item.getItemId() == R.id.nav_share) {
            //分享
            if (titleText == null || webView == null) {
                //不允许分享
            } else {
                // Uses the same URL and title fallbacks as the share entry in the drop-down menu.
                String currentUrl = this.webView.getOriginalUrl();
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = this.webView.getUrl();
                }
                String title = "";
                if (titleText != null) {
                    title = titleText.getText().toString();
                }
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                ShareUtil.showShareDialogContent(this, title, ParamSettingsManager.getInstance().getShareDesc(), currentUrl);
            }
        } else if (item.getItemId() == R.id.nav_exit) {
            // finish is followed by System.exit, which ends the whole process rather than only
            // this activity.
            this.finish();
            System.exit(0);
        } else if (item.getItemId() == R.id.nav_xieyi) {
            try {
                // The toast shows the cache size measured before clearing, and any exception is
                // ignored.
                UIUtils.showToast(CacheUtil.getTotalCacheSize(this));
                CacheUtil.clearAllCache(this);
            } catch (Exception e) {
            }
        } else if (item.getItemId() == R.id.nav_yinshi) {
            try {
                // Same pattern as above, using ApkCacheUtil's size and clear methods.
                UIUtils.showToast(ApkCacheUtil.getTotalCacheSize(this));
                ApkCacheUtil.clearAllCache(this);
            } catch (Exception e) {
            }
        } else if (item.getItemId() == R.id.nav_user_pri) {
            try {
                String uri = "WebZhuan://WebActivity?url=http://webapp.example/localget/500.html&title=手赚之家用户协议";
                UriUtil.gotoUri(this, uri, 0);
            } catch (Exception e) {
            }
        } else if (item.getItemId() == R.id.nav__pri) {
            try {
                // The privacy page opens the same way, with a different page and title.
                String uri = "WebZhuan://WebActivity?url=http://webapp.example/localget/501.html&title=手赚之家隐私政策";
                UriUtil.gotoUri(this, uri, 0);
            } catch (Exception e) {
            }
        }
        return true;
    }


}
