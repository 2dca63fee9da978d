/*
 * Centred floating window that shows a list of choices with ChooseAdapter. The caller fills it
 * through one of the setList overloads and may register an OnListener. Tapping a row reports its
 * position and closes the window, and tapping the root layout closes it with no selection.
 */
package com.weldarix.xinsiji.modules.device.settings.log;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hjq.xtoast.XToast;
import com.weldarix.xinsiji.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ChooseWindow extends XToast<ChooseWindow> implements AdapterView.OnItemClickListener,
        XToast.OnClickListener<View> {

    private final ChooseAdapter mAdapter;
    private OnListener mListener;

    ChooseWindow(Activity activity) {
        super(activity);

        setContentView(R.layout.logcat_window_choose);
        setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addWindowFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The window must accept touches, or neither the list nor the root layout could be tapped.
        clearWindowFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ListView listView = findViewById(R.id.lv_choose_list);
        mAdapter = new ChooseAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        setOnClickListener(R.id.fl_choose_root, this);
    }

    @Override
    public void onClick(XToast<?> toast, View view) {
        cancel();
    }

    /**
     * Resource ids are resolved to strings in the order given, then passed to the List overload.
     */
    ChooseWindow setList(int... items) {
        List<String> itemList = new ArrayList<>();
        for (int item : items) {
            itemList.add(getContext().getResources().getString(item));
        }
        return setList(itemList);
    }

    ChooseWindow setList(String... items) {
        // Arrays.asList gives a fixed-size list backed by the array.
        return setList(Arrays.asList(items));
    }

    ChooseWindow setList(List<String> items) {
        mAdapter.setData(items);
        return this;
    }

    ChooseWindow setListener(OnListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional; the position is the index into the list last passed to
        // setList.
        if (mListener != null) {
            mListener.onSelected(position);
        }
        cancel();
    }

    public interface OnListener {

        void onSelected(int position);
    }
}
