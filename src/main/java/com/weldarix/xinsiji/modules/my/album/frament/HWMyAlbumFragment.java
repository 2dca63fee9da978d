/*
 * Loads the current account's album rows, deletes those whose file is gone, and groups adjacent
 * rows with equal dates into `AlbumDate` entries shown by `HWMyAlbumRecyclerViewListAdapter`; with
 * no rows the empty view is shown. Selection and edit mode are driven by codes posted to
 * `handler_pic` by the activity and by `AlbumLongClick`. The fragment reports back through the
 * activity's `handler`. It must be hosted by `HWMyAlbumActivity`, since it casts `getActivity()`
 * to read flags and post messages. `loadDateUI` must run before `landDataFromDb`, because the
 * latter posts to `handler_pic`.
 */
package com.weldarix.xinsiji.modules.my.album.frament;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.message.SimpleAdapterObserver;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumActivity;
import com.weldarix.xinsiji.modules.my.album.adapter.HWMyAlbumRecyclerViewListAdapter;
import com.weldarix.xinsiji.modules.my.album.bean.AlbumDate;
import com.weldarix.xinsiji.modules.my.album.bean.AlbumFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWMyAlbumFragment extends Fragment implements HWMyAlbumRecyclerViewListAdapter.AlbumLongClickListener {
    HWAlbumDao albumDao;
    /**
     * Created in `loadDateUI`, and null before then. The codes below are the ones it handles.
     */
    public Handler handler_pic;
    View view;
    /**
     * `SETALL` is also sent on to the activity's handler after this fragment resets its own flags.
     */
    public static final int SELECTALL = 3;
    public static final int CLICKEDITBUTTON = 4;//操作视图
    public static final int RELOAD = 5;//重新加载数据
    public static final int LONGEVENTSHOWSELECT = 6;//长按显示勾选
    public static final int SETALL = 7;
    public static final int REFRESH = 8;
    /**
     * Date groups in display order. They are cleared and refilled in place on each reload, so the
     * list object stays the same.
     */
    public ArrayList<AlbumDate> albumDates;
    /**
     * Entry list of the group under construction. The group's `AlbumDate` objects share it until
     * the date changes and a new list is started.
     */
    private ArrayList<HWAlbumItem> albumInfos;
    private ArrayList<AlbumFileInfo> albumFileInfos = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HWMyAlbumRecyclerViewListAdapter mAdapter;

    /**
     * `albumDate0` is the group held back until its run of equal dates ends. `albumDate` is the
     * group object made for the current row.
     */
    private AlbumDate albumDate, albumDate0;
    private HWAlbumItem albumInfo;
    private RelativeLayout nullPic;
    private AlbumFileInfo albumFileInfo;
    List<HWAlbumItem> hwAlbumItemList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_album, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerview_list);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        nullPic = view.findViewById(R.id.my_album_activity_null_pic);
        TextView textView = view.findViewById(R.id.my_album_null_video_text);
        textView.setText(R.string.kt_no_photos);
        albumDates = new ArrayList<>();
        albumDao = new HWAlbumDao(getActivity());
        albumInfos = new ArrayList<>();
        // `nestingData` writes into this object at the first row and reads its date for every
        // later row, so it must exist beforehand.
        albumDate0 = new AlbumDate();

        initdate();
    }

    @Override
    public  void AlbumLongClick(int index){
        // The activity is told to update its delete count before the group selection is
        // recomputed. Both messages are handled later, on the handlers' looper. The index travels
        // boxed in `obj` and is unboxed when handled.
        Message msg=Message.obtain();
        msg.what=HWMyAlbumActivity.UPDATEDELETENUMBER;
        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);

        Message msg1=Message.obtain();
        msg1.what=LONGEVENTSHOWSELECT;
        msg1.obj=index;
        handler_pic.sendMessage(msg1);
    }

    private void initdate() {
        // Order matters: this creates the adapter and `handler_pic`, which the load below posts
        // to.
        loadDateUI();
        landDataFromDb();
    }


    public void landDataFromDb() {
        albumDates.clear();
        hwAlbumItemList = albumDao.queryAlbumIList(0, HWUserManager.getInstance().getAccount());

        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            for (int i = 0; i < hwAlbumItemList.size(); i++) {
                // A row whose file no longer exists is dropped. `i--` re-checks the row that
                // shifted into its slot. For example, with rows [a, b-missing, c], b is removed at
                // i=1, i becomes 0 and then 1, so c is checked next.
                if (!new File(hwAlbumItemList.get(i).getPath()).exists()) {
                    try {
                        albumDao.deleteAlbumByPath(hwAlbumItemList.get(i).getPath());
                    } catch (Exception e) {
                        // A failed delete is only printed, and the row is still removed from the
                        // list below so it is not shown.
                        e.printStackTrace();
                    }
                    hwAlbumItemList.remove(i);
                    i--;
                }
            }
        }

        // The adapter is refreshed when `REFRESH` is handled, not during this call.
        if (hwAlbumItemList != null && hwAlbumItemList.size() > 0) {
            nullPic.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            nestingData();
            Message msg=Message.obtain();
            msg.what=REFRESH;
            handler_pic.sendMessage(msg);
        } else {
            // No rows are left after pruning, so the activity is told the list is empty.
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            Message msg=Message.obtain();
            // 列表为空
            msg.what=HWMyAlbumActivity.NODATE;
            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);
        }

    }

    /**
     * Groups only adjacent rows with equal dates, so equal dates split by another date become
     * separate groups. Trace for dates A, A, B: row 0 starts [a1] held in `albumDate0`. Row 1
     * matches A, giving [a1, a2]. Row 2 differs, so `albumDate0` with A:[a1, a2] is appended, a
     * new list [b1] starts, and since it is the last row, B:[b1] is appended.
     */
    public void nestingData() {
        albumInfos.clear();
        for (int i = 0; i < hwAlbumItemList.size(); i++) {
            albumDate = new AlbumDate();
            // Only time, date and path are copied, and both show and select start false.
            albumInfo = new HWAlbumItem();
            HWAlbumItem hwAlbumItem = hwAlbumItemList.get(i);
            albumInfo.setTime(hwAlbumItem.getTime());
            albumInfo.setDate(hwAlbumItem.getDate());
            albumInfo.setPath(hwAlbumItem.getPath());
            albumInfo.setIs_show(false);
            albumInfo.setIs_select(false);
            albumDate.setDate(hwAlbumItem.getDate());
            albumDate.setIs_select(false);
            albumDate.setIs_show(false);

            //第一条
            if (i == 0) {
                //只有一条就直接放入
                if (i + 1 == hwAlbumItemList.size()) {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    albumDates.add(albumDate);
                } else {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);

                    //把第一条存到临时变量
                    albumDate0.setDate(albumDate.getDate());
                    albumDate0.setIs_select(false);
                    albumDate0.setIs_show(false);
                    albumDate0.setAlbumItems(albumDate.getAlbumItems());
                }
            }

            if (i > 0) {
                // Equal date: the row joins the current list. Because the list is shared, every
                // group object pointing at it sees the new entry.
                if (albumDate0.getDate().equals(albumDate.getDate())) {
                    albumInfos.add(albumInfo);
                    //最后一条
                    if (i + 1 == hwAlbumItemList.size()) {
                        // The last row closes the run by appending the current group, which
                        // receives the shared list just below.
                        albumDates.add(albumDate);
                    }
                } else {
                    //日期不同，把上一组添加到list
                    albumDates.add(albumDate0);
                    //开始新的一组

                    albumDate0 = new AlbumDate();
                    albumInfos = new ArrayList<>();
                    albumInfos.add(albumInfo);
                    if (i + 1 == hwAlbumItemList.size()) {
                        albumDate.setAlbumItems(albumInfos);
                        albumDates.add(albumDate);
                    }
                }
                // After either branch, the current group points at the live list, and `albumDate0`
                // takes its date and entries so the next row compares against this date.
                albumDate.setAlbumItems(albumInfos);

                //把当前一组存到临时变量
                albumDate0.setDate(albumDate.getDate());
                albumDate0.setIs_select(false);
                albumDate0.setIs_show(false);
                albumDate0.setAlbumItems(albumDate.getAlbumItems());
            }
        }

    }

    /**
     * Counts date groups, not entries, and is 0 until `onActivityCreated` has run.
     */
    public int getSize() {
        if (albumDates != null) {
            return albumDates.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning request triggers a full reload from the database, whatever its codes.
        albumDates.clear();
        albumFileInfos.clear();
        landDataFromDb();
        mAdapter.notifyDataSetChanged();
        if (albumDates.size() == 0) {
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            Message msg=Message.obtain();
            msg.what=HWMyAlbumActivity.NODATE;
            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);
        } else {
            nullPic.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            Message msg=Message.obtain();
            // 列表有数据
            msg.what=8;
            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);

        }

    }

    @Override
    public void selectAlbumItemClick(int pos) {

    }


    private void loadDateUI() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Mode 0 with the shared `albumDates` list. `this` is then set as the long-click listener
        // so long presses reach `AlbumLongClick`.
        mAdapter = new HWMyAlbumRecyclerViewListAdapter(getActivity(), 0, albumDates);
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mAdapter.setAlbumLongClickListener(this);
        mAdapter.registerAdapterDataObserver(new SimpleAdapterObserver() {
            @Override
            public void onChanged() {
                // Shows the empty view when a full change is reported and the adapter has no rows.
                nullPic.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Built with no looper argument, so it runs on the thread that calls `loadDateUI`. Each
        // message gets a fresh `msg1` for any reply to the activity.
        handler_pic = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message msg1=Message.obtain();
                switch (msg.what) {
                    case SELECTALL: {
                        // Turns on every mark and sets every group and entry to the activity's
                        // `is_select_all`, then asks the activity to update its delete count.
                        for (int i = 0; i < albumDates.size(); i++) {
                            albumDates.get(i).setIs_show(true);
                            for (int k = 0; k < albumDates.get(i).getAlbumItems().size(); k++) {
                                // The group flag is set inside the entry loop, so a group with no
                                // entries keeps its old value.
                                albumDates.get(i).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                                albumDates.get(i).getAlbumItems().get(k).setIs_show(true);
                                albumDates.get(i).getAlbumItems().get(k).setIs_select(((HWMyAlbumActivity) getActivity()).is_select_all);
                            }
                            mAdapter.notifyItemChanged(i);
                        }
                        msg1.what=HWMyAlbumActivity.UPDATEDELETENUMBER;
                        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg1);
                    }
                    break;
                    case CLICKEDITBUTTON: {
                        // Enters edit mode: marks are shown and entry selections cleared, while
                        // group `is_select` flags are left as they were.
                        for (int i = 0; i < albumDates.size(); i++) {
                            albumDates.get(i).setIs_show(true);
                            for (int k = 0; k < albumDates.get(i).getAlbumItems().size(); k++) {
                                albumDates.get(i).getAlbumItems().get(k).setIs_show(true);
                                albumDates.get(i).getAlbumItems().get(k).setIs_select(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        msg1.what=HWMyAlbumActivity.UPDATEDELETENUMBER;
                        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg1);
                    }
                    break;
                    case LONGEVENTSHOWSELECT: {
                        // Recomputes each group's flag from its entries and counts fully selected
                        // groups to drive the activity's select-all label.
                        int selectedDateCount = 0;
                        for (int i = 0; i < albumDates.size(); i++) {
                            int selectedItemCount = 0;
                            for (int k = 0; k < albumDates.get(i).getAlbumItems().size(); k++) {
                                if (albumDates.get(i).getAlbumItems().get(k).is_select()) {
                                    selectedItemCount++;
                                }
                                // Checked after each entry, so the last entry decides. For
                                // example, 3 of 3 selected ends true, and 2 of 3 ends false.
                                if (selectedItemCount == albumDates.get(i).getAlbumItems().size()) {
                                    albumDates.get(i).setIs_select(true);
                                } else {
                                    albumDates.get(i).setIs_select(false);
                                }
                            }
                            if (albumDates.get(i).is_select) {
                                selectedDateCount++;
                            }

                            // Checked on every pass of the outer loop, so the last group decides.
                            // For example, with 3 groups of which 2 are fully selected, 2 ≠ 3
                            // gives the "select all" label and `is_select_all` false.
                            if (selectedDateCount == albumDates.size()) {
                                ((HWMyAlbumActivity) getActivity()).selectAll.setText(getActivity().getResources().getString(R.string.hw_un_select_all));
                                ((HWMyAlbumActivity) getActivity()).is_select_all = true;
                            } else {
                                ((HWMyAlbumActivity) getActivity()).selectAll.setText(getActivity().getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity) getActivity()).is_select_all = false;
                            }

                        }
                        mAdapter.notifyDataSetChanged();
                        // `obj` must hold an `Integer` row index, as `AlbumLongClick` sends it.
                        mAdapter.notifyItemChanged((int)msg.obj);
                    }
                    break;
                    case SETALL: {
                        ((HWMyAlbumActivity) getActivity()).is_show_all = false;
                        for (int i = 0; i < albumDates.size(); i++) {
                            albumDates.get(i).setIs_show(false);
                            albumDates.get(i).setIs_select(false);
                            for (int k = 0; k < albumDates.get(i).getAlbumItems().size(); k++) {
                                albumDates.get(i).getAlbumItems().get(k).setIs_show(false);
                                albumDates.get(i).getAlbumItems().get(k).setIs_select(false);
                            }
                            mAdapter.notifyItemChanged(i);
                        }

                        msg1.what=SETALL;
                        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg1);
                    }
                    break;
                    case RELOAD:
                        // Reloads from the database. `landDataFromDb` has already set visibility
                        // and posted its own message, and this branch then hands the groups to the
                        // adapter and reports to the activity.
                        albumDates.clear();
                        albumFileInfos.clear();
                        landDataFromDb();
                        mAdapter.setDate(albumDates);
                        if (albumDates.size() == 0) {
                            nullPic.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                            msg1.what=HWMyAlbumActivity.NODATE;
                            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg1);
                        } else {
                            nullPic.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            msg1.what=8;
                            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg1);
                        }
                        break;
                    case REFRESH:
                        // Posted by `landDataFromDb` once the groups are rebuilt.
                        mAdapter.notifyDataSetChanged();
                        break;

                }
            }
        };
    }
}
