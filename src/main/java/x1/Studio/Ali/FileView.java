/*
 * Lists the .png and .avi files of one subdirectory under the record path, chosen by the
 * "filePath" intent extra, and lets the user view, play, share or delete them. onCreate records
 * the screen size and calls BindScreenshotFileList. That method wires the list listeners and
 * starts BindScreenshotListAsyncTask, which scans the directory off the UI thread; its
 * onPostExecute fills ScreenshotData and the adapter. Taps open images in a full-screen
 * PopupWindow, built on first use, or hand recordings to a video viewer. Long presses ask before
 * deleting and, if the delete succeeds, rescan. ScreenshotData is read by every click handler and
 * is assigned only in onPostExecute, on the UI thread.
 */
package x1.Studio.Ali;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.Screenshot;
import x1.Studio.Core.Tool;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xFileListAdapterOfScreenshot;
import x1.oem.UI.xMulitPointTouchListener;

public class FileView extends BaseActivity 
{
    /**
     * Created once and kept across rescans; the null check in BindScreenshotFileList stops it from
     * being rebuilt.
     */
    private AdapterView.OnItemClickListener ScreenshotClickListener = null;

    /**
     * Rows of the list in display order; list positions and the adapter's row tags index into it.
     * It stays null until the first scan finishes.
     */
    private List<Screenshot> ScreenshotData;
    private xFileListAdapterOfScreenshot ScreenshotListAdapter = null;
    private View DetailSubView;
    /**
     * Built on the first image tap and reused for every later one. DetailViewImage holds the
     * bitmap it shows, which is recycled on dismiss or before the next decode.
     */
    private PopupWindow DetailView = null;
    private ListView fileListView;
    private TextView fileListTitle;
    private String filePath;
    private View MainView;
    private Bitmap DetailViewImage;
    /**
     * Screen size in pixels, set in onCreate and used only to center the detail image.
     */
    private int HeightPixels = -1;
    private int WidthPixels = 0;

    /**
     * Passed to the adapter. The clicked view's tag must hold the row index as text, which sendTo
     * uses to pick the file.
     */
    private View.OnClickListener SendOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            sendTo(Integer.parseInt(v.getTag().toString()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        HeightPixels = dm.heightPixels;
        WidthPixels = dm.widthPixels;
        BindScreenshotFileList();
    }

    /**
     * Runs from onCreate and again after each successful delete. Each call rereads the extra, sets
     * a new long-click listener and starts a fresh scan, while the item-click listener is reused.
     */
    private void BindScreenshotFileList(){
        MainView = findViewById(R.id.mainView);
        fileListView = (ListView) this.findViewById(R.id.FileListView);
        fileListTitle = (TextView)findViewById(R.id.fileListTitle);
        // The extra serves both as the title and as the subdirectory that the scan task appends to
        // Global.GetRecordVideoFilePath().
        filePath=getIntent().getStringExtra("filePath");
        fileListTitle.setText(filePath);
        if (fileListView != null) {
            fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showListContextForLongClick(position);
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
        if (ScreenshotClickListener == null) {
            ScreenshotClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                    String path = ScreenshotData.get(postion).FilePath;

                    // Recordings open in an external player, screenshots in the popup viewer
                    if (ScreenshotData.get(postion).Type.equals("R"))
                    {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                        startActivity(intent);
                    }
                    else
                        ShowDetailView(postion);

                }
            };
        }
        fileListView.setOnItemClickListener(ScreenshotClickListener);

        // The task reads filePath from this activity, so it has to start after the field is set
        // above.
        new BindScreenshotListAsyncTask().execute();
    }

    private void ShowDetailView(int Position)
    {
        if (MainView != null)
        {
            // First call only: inflate the detail layout and build the popup. Later calls reuse
            // both and only swap the image.
            if (DetailView == null) {

                DetailSubView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fl_d, null);
                DetailSubView.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // value is only ever true, so every key event reaching the popup content
                        // is consumed, including keys not handled below.
                        boolean value = true;

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch(keyCode){
                                case KeyEvent.KEYCODE_BACK:
                                    DetailView.dismiss();
                                    break;
                                case KeyEvent.KEYCODE_MENU:
                                    // Menu is passed on to the activity's own onKeyDown.
                                    onKeyDown(keyCode,event);
                                    break;
                                default:
                                    break;
                            }
                        }

                        return value;
                    }
                });
                DetailView = new PopupWindow(DetailSubView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                DetailView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        // Frees the bitmap as soon as the viewer closes, whether by Back or by the
                        // dismiss button.
                        if (DetailViewImage != null) {
                            if (!DetailViewImage.isRecycled()) {
                                DetailViewImage.recycle();
                            }
                            DetailViewImage = null;
                        }
                        System.gc();
                    }
                });
                DetailView.setAnimationStyle(R.style.context_menu_anim);
            }
            // Any bitmap left from an earlier call is released before the next file is decoded.
            if(DetailViewImage!=null){
                if (!DetailViewImage.isRecycled()) {
                    DetailViewImage.recycle();
                }
                DetailViewImage = null;
            }
            
            final ImageView imageView1 = (ImageView) DetailSubView.findViewById(R.id.imageView1);
            ImageView dismissBtn = (ImageView) DetailSubView.findViewById(R.id.btn_dismiss);
            imageView1.setScaleType(ImageView.ScaleType.MATRIX);
            // decodeFile returns null for an unreadable file, in which case the popup is not shown.
            DetailViewImage = BitmapFactory.decodeFile(ScreenshotData.get(Position).FilePath);
            if (DetailViewImage == null) {
                return;
            }
            imageView1.setImageBitmap(DetailViewImage);
            // Center the image on the screen
            Matrix matrix = imageView1.getImageMatrix();
            // Integer math; e.g. on a 1080x1920 screen a 640x480 image is shifted by (540-320,
            // 960-240) = (220, 720). An image larger than the screen gets negative offsets.
            matrix.setTranslate(WidthPixels/2-DetailViewImage.getWidth()/2,HeightPixels/2-DetailViewImage.getHeight()/2);
            imageView1.setImageMatrix(matrix);
            // A fresh touch listener is attached each time an image is shown.
            imageView1.setOnTouchListener(new xMulitPointTouchListener());


            
            dismissBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DetailView.dismiss();
                }
            });
            
            // Focusable lets the popup take key events, which the key listener on DetailSubView
            // needs in order to handle Back.
            DetailView.setFocusable(true);
            DetailView.setTouchable(true);
            DetailView.update();
            // MainView only supplies the window; the popup is FILL_PARENT in both directions, so
            // CENTER with zero offsets covers the screen.
            DetailView.showAtLocation(MainView, Gravity.CENTER, 0, 0);
        }
    }

    private void showListContextForLongClick(int index) {
        System.out.println("showListContextForLongClick..");
        Deldialog(this.ScreenshotData.get(index).FilePath);
    }


    /**
     * The file is removed only on the positive button. The list is rescanned only if File.delete
     * returns true, so a failed delete leaves the list as it was, with no message.
     */
    protected void Deldialog(final String filePath) 
    {
        new AlertDialog.Builder(FileView.this)
                .setTitle(R.string.str_delfile_sure)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.str_Sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                File file = new File(filePath);
                                if(file.delete()){
                                    BindScreenshotFileList();
                                }
                            }
                        })
                .setNegativeButton(R.string.str_Cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        }).show();

    }

    /**
     * index comes from a row tag through SendOnClickListener. Sends a file URI with a wildcard
     * type, so the chooser offers any app that accepts a stream.
     */
    private void sendTo(final int index)
    {
        String filePath = ScreenshotData.get(index).FilePath;
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(filePath);
        intent.putExtra(Intent.EXTRA_SUBJECT, "IPCam");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, "Send To"));
    }

    public void goBack(View v)
    {
           FileView.this.finish(); 
    }

    /**
     * The Integer result carries nothing: doInBackground always returns 0, and the list travels
     * through loadedList instead.
     */
    private class BindScreenshotListAsyncTask extends AsyncTask<Integer, Integer, Integer>
    {
        private List<Screenshot> loadedList;
        @Override
        protected Integer doInBackground(Integer... params)
        {
            int result = 0;
            List<Screenshot> screenshotList = new ArrayList<Screenshot>();
            // If external storage is not mounted, the empty list is still delivered, which clears
            // any rows shown before.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                Screenshot Temp = null;

                File Pdir = new File(Global.GetRecordVideoFilePath()+filePath);
                if(Pdir.exists()){
                    // Files are added in the order that Tool.sortFileList returns them.
                    File[] fileList = Tool.sortFileList(Pdir.listFiles());
                    for (File PicPth : fileList)
                    {
                        // Only visible regular files whose lowercased, trimmed name ends in .png
                        // are added, typed "S".
                        if(PicPth!=null&&PicPth.isFile()&&!PicPth.isHidden()&&PicPth.getName().toLowerCase().trim().endsWith(".png"))
                        {
                            Temp = new Screenshot(PicPth.getName(), PicPth.getAbsolutePath(), x.Studio.Kernel.Global.GetFormatSize(PicPth.length()), x.Studio.Kernel.Global.GetFormatTime(PicPth.lastModified()), "S");
                            screenshotList.add(Temp);
                            Temp = null;
                        }
                    }
                }
                // The same directory is scanned a second time for .avi recordings, typed "R", so
                // all images come before all recordings in the list.
                Pdir = new File(Global.GetRecordVideoFilePath()+filePath);
                if(Pdir.exists()){
                    File[] fileList = Tool.sortFileList(Pdir.listFiles());
                    for(File Vdir:fileList )
                    {
                        if(Vdir!=null&&Vdir.isFile()&&!Vdir.isHidden()&&Vdir.getName().toLowerCase().trim().endsWith(".avi"))
                        {

                            Temp = new Screenshot(Vdir.getName(), Vdir.getAbsolutePath(), x.Studio.Kernel.Global.GetFormatSize(Vdir.length()), x.Studio.Kernel.Global.GetFormatTime(Vdir.lastModified()), "R");
                            screenshotList.add(Temp);
                            Temp = null;
                        }
                    }
                }
            }
            // The list is kept in the task; onPostExecute assigns it and hands this same
            // reference to the adapter on the UI thread.
            loadedList = screenshotList;
            return result;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            ScreenshotData = loadedList;
            // The first load creates the adapter. Later rescans swap its DataSource and refresh
            // it, keeping the same adapter on the list.
            if (ScreenshotListAdapter == null)
            {
                ScreenshotListAdapter = new xFileListAdapterOfScreenshot(FileView.this, ScreenshotData, SendOnClickListener);
                fileListView.setAdapter(ScreenshotListAdapter);
            }
            else
            {
                ScreenshotListAdapter.DataSource = ScreenshotData;
                ScreenshotListAdapter.notifyDataSetChanged();
            }
        }
    }
}
