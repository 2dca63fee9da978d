/*
 * Shows the first step of the QR add flow, shared by several host activities. On activity creation
 * it sets the host's title, builds the text for the code and draws it with ZXing into a square
 * bitmap. The text depends on the host type. For HWDeviceAddTwoCodeActivity it is the code string,
 * the phone's IP address, the Wi-Fi name and the password joined by commas. For the QR-code and
 * smart-link hosts an SDK call builds it through a callback, and for the AP host it is the name
 * and password joined by "&&". Its three buttons swap in the next step, and the host type picks
 * the container id, the connecting fragment's arguments and whether the code view is a fragment or
 * a dialog.
 */
package com.weldarix.xinsiji.modules.device.add.twocode;

import android.Manifest;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceAddConnectingFragment;
import com.weldarix.xinsiji.modules.device.add.HWDeviceApAddActivity;
import com.weldarix.xinsiji.modules.device.add.HWDeviceQrCodeAddActivity;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.add.soundwave.HWDeviceAddSoundWavePrepareFragment;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.Hashtable;

public class HWDeviceAddTwoCodePrepareFragment extends HWBaseFragment implements View.OnClickListener  {
    /**
     * Level L is the lowest QR error correction, leaving the most room in the symbol for data.
     */
    private static ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
    /**
     * 256 dp in pixels, used both as the requested encode size and as the bitmap size, so the two
     * always match.
     */
    private int QR_WIDTH = HWUIUtils.dip2px(256);
    private int QR_HEIGHT = HWUIUtils.dip2px(256);
    private ImageView qrCodeImg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_two_code_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here because getView() returns the layout inflated in onCreateView.
        getView().findViewById(R.id.hw_device_add_two_code_next_btn).setOnClickListener(this);
        getView().findViewById(R.id.hw_device_change_connect_way_tv).setOnClickListener(this);
        if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).setTitleTxt(R.string.hw_device_add_qr_code_equip_title);
            }else if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_qr_code_equip_title);
            }else if(getActivity() instanceof HWDeviceQrCodeAddActivity){
            ((HWDeviceQrCodeAddActivity) getActivity()).setTitleTxt(R.string.hw_device_add_qr_code_equip_title);
            }
        ((TextView) getView().findViewById(R.id.hw_device_add_two_code_check_connect_btn)).setOnClickListener(this);
        qrCodeImg = (ImageView) getView().findViewById(R.id.hw_device_add_two_code_img);
        createQRImage();
    }

    @Override
    public void onClick(View v) {
        // One transaction is built before the switch and shared by all branches; it is committed
        // only in the branches that replace a fragment.
        final FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // The back-stack entry lets the host's back handling return to this step.
        transaction.addToBackStack(null);
        switch (v.getId()) {
            case R.id.hw_device_add_two_code_next_btn:
                if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
                }else if(getActivity() instanceof HWDeviceQrCodeAddActivity){
                    HWDeviceAddConnectingFragment connectingFragment = new HWDeviceAddConnectingFragment();
                    Bundle args = new Bundle();
                    // Connecting fragments started from hosts other than the two-code activity get
                    // isQrCode=true.
                    args.putBoolean("isQrCode", true);
                    connectingFragment.setArguments(args);
                    transaction.replace(R.id.device_add_smartlink_fragment, connectingFragment, "HWDeviceAddConnectingFragment");
                }else {
                    HWDeviceAddConnectingFragment connectingFragment = new HWDeviceAddConnectingFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isQrCode", true);
                    connectingFragment.setArguments(args);
                    transaction.replace(R.id.device_add_smartlink_fragment, connectingFragment, "HWDeviceAddConnectingFragment");
                }
                transaction.commit();
                break;
            case R.id.hw_device_add_two_code_check_connect_btn:
                if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddTwoCodeShowFragment(), "HWDeviceAddTwoCodeShowFragment");
                    transaction.commit();
                }else{

                    // Hosts other than the two-code activity show the code view as a dialog
                    // instead of replacing the container.
                    HWDeviceAddTwoCodeShowDialog dialog = new HWDeviceAddTwoCodeShowDialog();
                    dialog.show(getFragmentManager(),"HWDeviceAddTwoCodeShowDialog");
                }
                break;
            case R.id.hw_device_change_connect_way_tv:
                if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                    transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
                    transaction.commit();
                } else {
                    // The sound-wave step needs audio and storage permissions; the transaction is
                    // final so the callback can commit it once all are granted.
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWavePrepareFragment(), "HWDeviceAddSoundWavePrepareFragment");
                            transaction.commit();
                        }
                    }, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);

                }
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    public void createQRImage() {
        // filled in directly or by the SDK callback
        final String[] urlString = new String[1];
        Bitmap bitmap = null;
        if(getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            // Example: code "A1", an IP string, Wi-Fi "Home" and password "pw" give
            // "A1,<ip>,Home,pw".
            urlString[0] = ((HWDeviceAddTwoCodeActivity) getActivity()).qrCodeString + "," + HWNetUtil.getMyIpAddress() + "," + ((HWDeviceAddTwoCodeActivity) getActivity()).getWifiName() + "," + ((HWDeviceAddTwoCodeActivity) getActivity()).getWifiPassword();
        }else if(getActivity() instanceof HWDeviceQrCodeAddActivity){
            String wifiPass = ((HWDeviceQrCodeAddActivity) getActivity()).getWifiPassword();
            // A null or empty password is replaced with a fixed default before the SDK call.
            if (wifiPass == null || "".equals(wifiPass)) {
                wifiPass = "123456";
            }
            HWAPIManeger.HwsdkGeneralQrcodeString("1", ((HWDeviceQrCodeAddActivity) getActivity()).getWifiName(), wifiPass, HWUserManager.getInstance().getAccount(), new HWCallBack() {
                @Override
                public void callback(Object result, Object data) {
                    // A nonzero result leaves urlString[0] null, and the null check below then
                    // ends the method without drawing.
                    int i = (int) result;
                    if (i == 0) {
                        urlString[0] = (String) data;
                    }
                }
            });
        }else if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
            String wifiPass = ((HWDeviceAddSmartLinkActivity) getActivity()).getWifiPassword();
            if (wifiPass == null || "".equals(wifiPass)) {
                wifiPass = "123456";
            }
            HWAPIManeger.HwsdkGeneralQrcodeString(((HWDeviceAddSmartLinkActivity) getActivity()).getWifiName(), wifiPass, HWUserManager.getInstance().getAccount(), new HWCallBack() {
                @Override
                public void callback(Object result, Object data) {
                    int i = (int) result;
                    if (i == 0) {
                        urlString[0] = (String) data;
                    }
                }
            });
        } else if (getActivity() instanceof HWDeviceApAddActivity) {
            String wifiPass = ((HWDeviceApAddActivity) getActivity()).getWifiPassword();
            if (wifiPass == null || "".equals(wifiPass)) {
                // Turns null into "" so the join does not produce "null"; name "Home" with no
                // password gives "Home&&".
                wifiPass = "";
            }
            urlString[0] = ((HWDeviceApAddActivity) getActivity()).getWifiName() + "&&" + wifiPass;
        } else {
            // This branch casts to HWDeviceAddSmartLinkActivity for any host not matched above.
            urlString[0] = ((HWDeviceAddSmartLinkActivity) getActivity()).getWifiName() + "&&" + ((HWDeviceAddSmartLinkActivity) getActivity()).getWifiPassword();
        }
        // Only the length is logged, not the text, which can contain the Wi-Fi password.
        HWLogUtils.e("url prepared, length=" + (urlString[0] == null ? 0 : urlString[0].length()));
        // Covers an SDK call that failed or had not stored a string by this point; no image is set
        // then.
        if (urlString[0] == null) {
            return;
        }

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // One module of quiet zone keeps the code close to the image edge at the fixed size.
        hints.put(EncodeHintType.MARGIN, 1);// 上下左右的空白

        BitMatrix matrix = null;
        try {
            // QRCodeWriter scales the symbol to the requested width and height, so the matrix is
            // QR_WIDTH by QR_HEIGHT.
            matrix = new QRCodeWriter().encode(urlString[0], BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        int width = QR_WIDTH;
        int height = QR_HEIGHT;
        // Row-major layout: index = y * width + x, so with width 3 the cell x=1, y=2 lands at 7.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                //设置二维码矩阵的颜色
                if (matrix.get(x, y)) {
                    // Set modules are drawn opaque black and all others opaque white, so the image
                    // has no transparency.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xFFFFFFFF;
                }
            }
        }
        //创建Bitmap对象
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride is QR_WIDTH, matching how pixels were filled row by row.
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        qrCodeImg.setImageBitmap(bitmap);
    }

    /**
     * Copies the dark area of a matrix to a new matrix starting at the origin.
     * getEnclosingRectangle returns {left, top, width, height}, and one is added to each size, so
     * a rectangle 200 wide gives a 201-column result.
     */
    private BitMatrix updateBit(BitMatrix matrix) {
        int tempW = matrix.getEnclosingRectangle()[2] + 1;
        int tempH = matrix.getEnclosingRectangle()[3] + 1;
        int startX = matrix.getEnclosingRectangle()[0];
        int startY = matrix.getEnclosingRectangle()[1];
        // 依照原图在新矩阵里面填充原矩阵数据，剥离掉白边
        BitMatrix bit = new BitMatrix(tempW, tempH);
        bit.clear();
        for (int x = 0; x < tempW; x++) {
            for (int y = 0; y < tempH; y++) {
                if (matrix.get(startX + x, startY + y)) {
                    bit.set(x, y);
                }
            }
        }

        return bit;
    }

}
