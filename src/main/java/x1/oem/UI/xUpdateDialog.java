/*
 * Shows a new version's name and notes, downloads the package on a background thread when the
 * update button is pressed, and opens the system installer when the download finishes. The
 * download thread reports through handler messages: 0 once the size is known, 1 after each chunk,
 * 2 on completion and -1 with an error text. The handler runs on the thread that created the
 * dialog and updates the progress bar and percent label there. Cancel dismisses the dialog and
 * sets updateStop, which the download loop checks after every read.
 */
package x1.oem.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import x.bailing.alarm.R;

import x1.Studio.Ali.Global;
import x1.Studio.Ali.Update;

public class xUpdateDialog extends Dialog {
    public TextView downVer, downVerInfo;
    public ProgressBar downPb;
    public TextView downTv;
    int downLoadFileSize;
    int fileSize;
    private RelativeLayout loadingView;
    private Button updateBtn, cancalBtn;
    /**
     * Volatile because the cancel click writes it on the UI thread while the download thread reads
     * it.
     */
    private volatile boolean updateStop = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        // Case 0 has no break and falls through into case 1, so the first message
                        // sets both the maximum and the current progress.
                        downPb.setMax(fileSize);
                    case 1:
                        downPb.setProgress(downLoadFileSize);
                        // fileSize is always above zero here, because down_file throws before
                        // sending any progress when the length is unknown. The product is taken as
                        // a long to avoid int overflow; for example, 512000 of 1024000 bytes gives
                        // 50.
                        int result = (int) (downLoadFileSize * 100L / fileSize);
                        // The text turns black only when the percent is exactly 50, and nothing
                        // here sets it back.
                        if (result == 50) {
                            downTv.setTextColor(Color.BLACK);
                        }
                        downTv.setText(result + "%");
                        break;
                    case 2:
                        update();
                        super.handleMessage(msg);
                        return;
                    case -1:
                        // Shows the text stored under "error" by downFile's catch block, then
                        // closes the dialog.
                        Toast.makeText(context, msg.getData().getString("error"), Toast.LENGTH_LONG).show();
                        dismiss();
                        super.handleMessage(msg);
                        return;
                }
            }
            super.handleMessage(msg);
        }
    };
    Context context;

    public xUpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        initView();
    }

    private void initView() {
        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        downVer = (TextView) findViewById(R.id.down_ver);
        downPb = (ProgressBar) findViewById(R.id.down_pb);
        downTv = (TextView) findViewById(R.id.down_tv);
        downVerInfo = (TextView) findViewById(R.id.down_verinfo);
        updateBtn = (Button) findViewById(R.id.updateBtn);
        cancalBtn = (Button) findViewById(R.id.cancalBtn);
        updateBtn.setOnClickListener(new updateClickListener());
        cancalBtn.setOnClickListener(new cancalClickListener());
        // Concatenating with an empty string turns the value into text, so a null shows as "null".
        downVer.setText("" + Update.newVerName);
        downVerInfo.setText("" + Update.verInfo);
    }

    private void downFile() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // Any exception from the connection, the size check or the file write ends up
                    // in the catch below and is sent as a -1 message.
                    down_file(Update.UPDATE_SERVER + Update.UPDATE_APKNAME);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -1;
                    Bundle data = new Bundle();
                    data.putString("error", e.toString());
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }

        }.start();
    }


    public void down_file(String url) throws IOException {
        //链接，并缓冲
        File dir = new File(Global.root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        // getContentLength returns -1 when the server gives no length. The next line rejects that,
        // so the percent calculation never divides by zero.
        this.fileSize = conn.getContentLength();
        if (this.fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");
        if (is == null) throw new RuntimeException("stream is null");

        FileOutputStream fos = new FileOutputStream(Global.root + Update.UPDATE_APKNAME);
        try {
            byte[] buf = new byte[1024];
            this.downLoadFileSize = 0;
            sendMsg(0);
            while (true) {
                int numread = is.read(buf);
                // updateStop is checked after each read, so a cancel stops the loop within one
                // 1024-byte chunk. The partial file is left on disk.
                if (numread == -1 || updateStop) {
                    break;
                }

                fos.write(buf, 0, numread);
                downLoadFileSize += numread;
                // Sends one message per chunk, so a file of 1048576 bytes queues at least 1024
                // progress updates.
                sendMsg(1);
            }
        } finally {
            // Closes both streams whether the loop ended normally, by cancel or by an exception.
            fos.close();
            is.close();
        }
        // a cancelled download must not launch the installer
        if (!updateStop) {
            sendMsg(2);
        }

    }

    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    public void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Asks the system to open the saved file with the package-archive type, which launches the
        // installer, then closes the dialog.
        intent.setDataAndType(Uri.fromFile(new File(Global.root, Update.UPDATE_SAVENAME)), "application/vnd.android.package-archive");
        context.startActivity(intent);
        dismiss();
    }

    class cancalClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            dismiss();
            // The download thread sees this flag at its next chunk, after the dialog has already
            // been dismissed.
            updateStop = true;
        }

    }

    class updateClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Shows the progress area and hides the update button, so the download cannot be
            // started twice from this dialog.
            loadingView.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
            downFile();
        }

    }

}
