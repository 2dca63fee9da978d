/*
 * Base fragment that, on creation, asks the subclass for its request adapter and stores it in
 * mAdapter.
 */
package com.weldarix.xinsiji.base;

import android.app.Fragment;
import android.os.Bundle;

public abstract class HWBaseFragment extends Fragment {

    public HWBaseFragmentAdapter mAdapter;//请求适配器

    public abstract HWBaseFragmentAdapter getFragmentAdapter();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = getFragmentAdapter();
    }
}
