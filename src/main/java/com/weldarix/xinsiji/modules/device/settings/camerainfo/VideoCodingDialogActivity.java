/*
 * Two-choice picker for the video codec. It first highlights the row matching the label saved in
 * the "codec" preferences, or the one implied by the settings manager's current encode flag if
 * nothing is saved. Tapping a row saves that row's label, pushes the matching flag to
 * HWDeviceSettingsManager and closes the dialog. Tapping cancel only closes it.
 */
package com.weldarix.xinsiji.modules.device.settings.camerainfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;

public class VideoCodingDialogActivity extends Activity implements  View.OnClickListener {
    private View layout_264, layout_265,cancel_layout;
    private ImageView imgCheck264, imgCheck265;


    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.video_dialog_layout);
        this.layout_264 = findViewById(R.id.video_codec_264_layout);
        this.layout_264.setOnClickListener(this);
        this.layout_265 = findViewById(R.id.video_codec_265_layout);
        this.layout_265.setOnClickListener(this);
        this.imgCheck264 = ((ImageView) findViewById(R.id.codec_check_264));
        this.imgCheck265 = ((ImageView) findViewById(R.id.codec_check_265));
        this.cancel_layout = findViewById(R.id.hw_cancel_layout);
        this.cancel_layout.setOnClickListener(this);
        // The default is used only when nothing is saved: getVideoEncode() true gives the 264
        // label and false gives the 265 label. The saved value is the resource string itself, so
        // the check below compares against whatever that string currently resolves to.
        String str = getSharedPreferences("codec", 0).getString("codec_code", HWDeviceSettingsManager.getInstance().getVideoEncode()?getResources().getString(R.string.kt_video_codec_264):getResources().getString(R.string.kt_video_codec_265));
       // Any stored value other than the current 264 label selects the 265 row.
       if (str.equals(getResources().getString(R.string.kt_video_codec_264))) {
           this.layout_264.setBackgroundColor(getResources().getColor(R.color.kt_main_color_10));
           this.layout_265.setBackgroundColor(getResources().getColor(R.color.white));
           this.imgCheck264.setVisibility(View.VISIBLE);
           this.imgCheck265.setVisibility(View.GONE);
       } else {
           this.layout_264.setBackgroundColor(getResources().getColor(R.color.white));
           this.layout_265.setBackgroundColor(getResources().getColor(R.color.kt_main_color_10));
           this.imgCheck264.setVisibility(View.GONE);
           this.imgCheck265.setVisibility(View.VISIBLE);
       }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.video_codec_264_layout:
                getSharedPreferences("codec", 0).edit().putString("codec_code", getResources().getString(R.string.kt_video_codec_264)).apply();
                // true requests 264 and false requests 265; the preference is written first, so
                // reopening the dialog shows this choice.
                HWDeviceSettingsManager.getInstance().setVideoEncode(this,true,null); // 264
            break;
        case R.id.video_codec_265_layout:
            getSharedPreferences("codec", 0).edit().putString("codec_code", getResources().getString(R.string.kt_video_codec_265)).apply();
            HWDeviceSettingsManager.getInstance().setVideoEncode(this,false,null);
                    // 265
        break;
        default:
    }
        // finish runs for every click, including cancel, which reaches it through the empty
        // default branch.
        finish();
}




}
