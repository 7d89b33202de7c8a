/*
 * Shows a local PDF, whose path comes from the "filePath" extra, in a vertically scrolling
 * PDFView. The confirm button returns RESULT_OK and the back icon returns RESULT_CANCELED. Intent
 * extras set the colours of the title bar, status bar, title and confirm button. When readTime is
 * positive, the button starts disabled while PdfHandler counts down once a second, and is then
 * enabled. The optional download button shares the file through a chooser; from API 24 it shares a
 * FileProvider content URI of a copy stored in the app's external files directory.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.util.Log;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.jalvirex.account.v4.android.widget.CustomButton;
import com.jalvirex.fxc.open.base.tools.StatusBarUtil;
import com.jalvirex.mobile.account.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PDFActivity extends AppCompatActivity {
    /**
     * The "what" code of each countdown tick message.
     */
    private static final int MSG_REDUCE_TIME = 17;
    /**
     * Milliseconds between countdown ticks.
     */
    private static final int DELAY_TIME = 1000;
    private PdfHandler mHandler;
    private String filePath;  //pdf的文件路径
    private String mTitle; //pdf 的标题
    private PDFView pdfViewPager;
    private RelativeLayout rlPdf;
    private TextView tvPdfTitle;
    private ImageView ivPdfBack;
    private CustomButton btnPdfSigned;
    private ImageView btnPdfDownload;
    /**
     * Seconds left on the confirm-button countdown. It is taken from the "readTime" extra and
     * decremented by PdfHandler.
     */
    private int readTime = 0;
    /**
     * Button background during the countdown; okBtnReadBgColor replaces it when that value parses.
     */
    private int btColor = Color.parseColor("#d76e79");
    /**
     * Colour of the title and back icon, also used as the button background once the button is
     * enabled; titleColor replaces it when that value parses.
     */
    private int ttColor = Color.parseColor("#c5272e");
    private String okBtnReadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxc_kh_activity_pdf);
        // The order matters: initViews binds the views that initData styles, and setListeners
        // loads the PDF from the filePath that initData reads.
        initViews();
        initData();
        setListeners();
    }

    public void initViews() {
        pdfViewPager = findViewById(R.id.pdfViewPager);
        rlPdf = (RelativeLayout) findViewById(R.id.rl_pdf);
        tvPdfTitle = (TextView) findViewById(R.id.tv_pdf_title);
        ivPdfBack = (ImageView) findViewById(R.id.iv_pdf_back);
        btnPdfSigned = (CustomButton) findViewById(R.id.fxc_kh_pdf_signed);
        btnPdfDownload = (ImageView) findViewById(R.id.iv_pdf_download);

    }

    public void initData() {
        // The handler reaches the activity only through a WeakReference, so a tick that arrives
        // after the activity has been collected does nothing.
        mHandler = new PdfHandler(new WeakReference<PDFActivity>(this));
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        mTitle = intent.getStringExtra("title");

        String statusColor = intent.getStringExtra("statusColor"); //标题栏颜色
        String titleColor = intent.getStringExtra("titleColor"); //标题颜色
        String statusStyle = intent.getStringExtra("statusStyle"); //状态栏黑色：1  白色0
        readTime = intent.getIntExtra("readTime", 0);//按钮倒计时
        okBtnReadText = intent.getStringExtra("okBtnReadText");//按钮显示文本
        String okBtnReadBgColor = intent.getStringExtra("okBtnReadBgColor");//按钮背景色

        String isShowDownBtn = intent.getStringExtra("isShowDownBtn"); //是否显示下载分享按钮

        // The title bar is made visible only when a title is passed.
        if (!TextUtils.isEmpty(mTitle)) {
            tvPdfTitle.setText(mTitle);
            rlPdf.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(statusColor)) { //标题栏颜色
            // If statusColor fails to parse, the default red is kept. The status bar itself is
            // coloured only on API 21 and above, where setStatusBarColor exists.
            int barColor = Color.parseColor("#c5272e");
            try {
                barColor = Color.parseColor(statusColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(barColor);
            }

            rlPdf.setBackgroundColor(barColor);
        }

        if (!TextUtils.isEmpty(titleColor)) { //标题颜色
            try {
                ttColor = Color.parseColor(titleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvPdfTitle.setTextColor(ttColor);
            ivPdfBack.setColorFilter(ttColor);
        }

        // Only the exact string "1" shows the download button.
        if ("1".equals(isShowDownBtn)) { //是否显示下载按钮
            btnPdfDownload.setVisibility(View.VISIBLE);
        }

        //参数 0  为白色， 1 为黑色
        boolean isDark = true;
        // Only statusStyle "0" selects light status-bar icons; null, empty or any other value
        // selects dark ones.
        if (!TextUtils.equals("0", statusStyle)) { //状态栏文字或者图标颜色
            isDark = true;
        } else {
            isDark = false;
        }

        StatusBarUtil.setStatusBarDarkTheme(this, isDark);


        // The confirm button is shown only when okBtnReadText is given.
        if (!TextUtils.isEmpty(okBtnReadText)) {
            btnPdfSigned.setVisibility(View.VISIBLE);
            btnPdfSigned.setText(okBtnReadText);
            // Example with readTime 5: the first message runs at once and shows "4s", then "3s",
            // "2s" and "1s" follow a second apart. The fifth tick reaches 0 and enables the button
            // about four seconds after it appeared.
            if (readTime > 0) {
                if (!TextUtils.isEmpty(okBtnReadBgColor)) {//底部按钮的背景色
                    try {
                        btColor = Color.parseColor(okBtnReadBgColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                btnPdfSigned.setBgcDrawable(btColor, R.color.my_blue, 20f, 1);

                btnPdfSigned.setEnabled(false);
                mHandler.sendEmptyMessage(MSG_REDUCE_TIME);

            } else {

                // With no countdown, the button is enabled at once with the ttColor background.
                btnPdfSigned.setText(okBtnReadText);
                btnPdfSigned.setBgcDrawable(ttColor, R.color.my_blue, 20f, 1);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mHandler) {
            mHandler = null;
        }
    }

    public void setListeners() {

        ivPdfBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });


        // The PDF loads with vertical scrolling, double-tap zoom, the first page shown, no
        // password and annotations not rendered; the page change and scroll listeners do nothing.
        pdfViewPager.fromFile(new File(filePath))
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                    }
                })
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();


        btnPdfSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        btnPdfDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String contentPath = Uri.fromFile(new File(filePath)).toString();
                    // From API 24 a file uri in a shared intent raises FileUriExposedException,
                    // so a FileProvider content uri of a copy is shared instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentPath = shareInAndroidN();
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentPath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("application/*");
                    // Any failure while copying or sharing is caught and printed, and no chooser
                    // is shown.
                    startActivity(Intent.createChooser(shareIntent,
                            TextUtils.isEmpty(mTitle) ? "" : mTitle));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @NonNull
    private String shareInAndroidN() throws IOException {
        File file = new File(filePath);
        String newDirs = getExternalFilesDir(null) + "/shareData";
        File newDir = new File(newDirs);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        String newFilePath = getExternalFilesDir(null) + "/shareData/" + file.getName();
        File newFile = new File(newFilePath);
        if (!newFile.exists()) {
            newFile.createNewFile();
        }
        if (!copyFile(filePath, newFilePath)) {
            throw new IOException("copy failed: " + filePath);
        }
        return getFileUri(PDFActivity.this, new File(newFilePath));
    }

    /**
     * Returns null for a null or missing file. The authority is the package name followed by
     * ".open.fileprovider", which must match a FileProvider declared for the app.
     */
    public String getFileUri(Context context, File parFile) {
        String fileUri = null;

        if (null != parFile && parFile.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".open.fileprovider", parFile);
            // This package is granted read permission up front; any other app gets it from the
            // share intent's read flag.
            context.grantUriPermission("com.tencent.mm", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = uri.toString();
        }

        return fileUri;
    }

    /**
     * Returns false if the source is missing, not a regular file, unreadable, or the copy throws;
     * shareInAndroidN then shares nothing.
     */
    public boolean copyFile(String oldPath, String newPath) {
        boolean isOk = false;
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);

            if (!oldfile.exists()) {
                Log.e("copyFile:  oldFile not exist.");

            } else if (!oldfile.isFile()) {
                Log.e("copyFile:  oldFile not file.");

            } else if (!oldfile.canRead()) {
                Log.e("copyFile:  oldFile cannot read.");

            } else {
                try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                    // Copies in 1 KB chunks until read returns -1; the try-with-resources block
                    // closes both streams even when a read or write throws.
                    byte[] buffer = new byte[1024];

                    while ((byteread = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteread);
                    }

                    fileOutputStream.flush();
                }

                // Set only after both streams closed without an exception.
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOk;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }


    private static class PdfHandler extends Handler {
        private WeakReference<PDFActivity> weakReference;

        PdfHandler(WeakReference<PDFActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected, in which case the tick is dropped.
            PDFActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_REDUCE_TIME) {
                // Each tick decrements readTime. While it stays above zero, the remaining seconds
                // are shown as "Ns" and the next tick is scheduled DELAY_TIME later; at zero the
                // original text and the ttColor background return and the button is enabled.
                activity.readTime--;
                if (activity.readTime > 0) {
                    activity.btnPdfSigned.setText(String.valueOf(activity.readTime).concat("s"));
                    activity.mHandler.sendEmptyMessageDelayed(MSG_REDUCE_TIME, DELAY_TIME);
                } else {
                    activity.btnPdfSigned.setText(activity.okBtnReadText);
                    activity.btnPdfSigned.setBgcDrawable(activity.ttColor, R.color.my_blue, 20f, 1);
                    activity.btnPdfSigned.setEnabled(true);
                }
            }
        }

    }
}
