/*
 * Press-and-hold voice recording screen that saves to a path passed by the caller and returns the
 * file as the activity result. The layout and recorder are built first, then permissions are
 * checked. The touch listener is installed only once both storage and audio permissions are
 * granted, either at once or in the permission callback. Pressing starts the recorder and shows
 * the popup, and releasing or cancelling stops it. Recorder callbacks update the popup's level
 * image and timer and cut the recording off at one minute. When the recording finishes, the file
 * URI is set as the result and the screen closes.
 */
package com.rallevel.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.R;
import com.rallevel.app.mvp.record.AudioRecorder;
import com.rallevel.app.mvp.record.TimeFormatter;
import com.rallevel.app.view.popup.MicrophonePopup;

import java.io.File;

/**
 * 短录音
 */

public class SoundRecordActivity extends RootActivity {

    /**
     * Read from the "filepath" intent extra. It is null if the caller omits it, and it is handed
     * to the recorder before any recording starts.
     */
    private String filePath;
    private AudioRecorder recorder;

    private Button button;//录音
    private RelativeLayout rl;
    private Context context;
    boolean recording = false;
    private ImageView idleImage, levelImage;//点击之前图标，录音对话框。
    private ImageButton backBtn;
    private TextView timeView;
    private MicrophonePopup popupWindow;//声音振幅

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_sound_record);
        context = this;

        filePath = getIntent().getStringExtra("filepath");
        LogUtil.d("--------getIntent()后的filepath:"+filePath);

        // Views must exist before the permission check, since granting at once calls
        // startListener, which uses button.
        initRecordViews();

        checkPermissions();
    }


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void initRecordViews() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        button = (Button) findViewById(R.id.button);
        idleImage = (ImageView) findViewById(R.id.iv_activity_sound_record_unclick);
        backBtn = (ImageButton) findViewById(R.id.iv_activity_sound_record_Back);

        // The popup has its own inflated layout, so the level image and timer are looked up there
        // and not in the activity's views.
        View layout = View.inflate(this, R.layout.pop_microphone, null);
        popupWindow = new MicrophonePopup(this, layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelImage = layout.findViewById(R.id.iv_recording);
        timeView = layout.findViewById(R.id.tv_recording_time);

        recorder = new AudioRecorder();
        recorder.setFilePath(filePath);
        recorder.setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onUpdate(double db, long time) {
                // At 60 000 ms or more, recording is stopped, but this update still sets the level
                // and time below.
                if (time >= 60 * 1000) {
                    recorder.stopRecord();
                    popupWindow.hide();
                    ToastUtil.show("最长限制为1分钟");
                }
                // Maps db onto drawable levels 3000..9000. For example, db 50 gives 3000 +
                // 6000*50/100 = 6000, and the fraction is truncated by the int cast.
                levelImage.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                timeView.setText(TimeFormatter.formatTime(time));

            }

            @Override
            public void onRecordFinished(String filePath) {
                timeView.setText(TimeFormatter.formatTime(0));
                //返回拼接文件路径给上一个页面
                Intent intent = new Intent();
                // The caller receives RESULT_OK with a file URI for the path reported by the
                // recorder.
                intent.setData(Uri.fromFile(new File(filePath)));
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });

    }

    /**
     * Matched in onRequestPermissionsResult to pick out this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 0x42;//申请权限的请求码

    /*开始录音前权限申请，返回结果*/
    private void checkPermissions() {
        int writestoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int voicePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

        // Both permissions are required. If either is missing, both are requested again.
        if (writestoragePermission == PackageManager.PERMISSION_GRANTED && voicePermission == PackageManager.PERMISSION_GRANTED) {
            startListener();
        } else {
            // The cast holds because context was set to this activity.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//申请写入SD权限
                    Manifest.permission.RECORD_AUDIO//申请录音权限
            }, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // 请求被中断时结果数组为空
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startListener();
            } else {
                // On denial no touch listener is set, so pressing the button does nothing.
                Toast.makeText(context, "已拒绝权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call replaces any earlier touch listener on the button.
     */
    public void startListener() {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are handled, and other actions such as moves are
                // ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d("ACTION_DOWN");
                        recording = true;
                        popupWindow.show(rl, Gravity.CENTER, 0, 0);
                        button.setText("松开完成");
                        recorder.startRecord();
                        idleImage.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d("ACTION_UP");
                        idleImage.setVisibility(View.VISIBLE);
                        recorder.stopRecord();
                        popupWindow.hide();
                        button.setText("按住说话");
                        break;
                    // A cancelled gesture is treated like a release, so the recorder is still
                    // stopped and the idle UI restored.
                    case MotionEvent.ACTION_CANCEL:
                        idleImage.setVisibility(View.VISIBLE);
                        popupWindow.hide();
                        button.setText("按住说话");
                        recorder.stopRecord();
                        break;
                }
                // Consuming every event, including the down event, keeps the later up or cancel
                // events coming to this listener.
                return true;
            }
        });
    }
}
