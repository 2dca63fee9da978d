/*
 * Lists the current account's saved videos grouped by date and drives their edit and selection
 * states for HWMyAlbumActivity. onActivityCreated builds the list, adapter and handler first, then
 * loads rows from HWAlbumDao. It drops rows whose file is gone and groups the rest into
 * videoDates, the list the adapter displays. Changes arrive as messages: the activity and the
 * long-click callback post codes to handler_video, whose cases rewrite show and select flags,
 * refresh the adapter and report back through the activity's handler. Many paths cast
 * getActivity() to HWMyAlbumActivity, so the fragment assumes that host.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class HWMyVideoFragment extends Fragment   implements HWMyAlbumRecyclerViewListAdapter.VideoLongClickListener{
    private RecyclerView mRecyclerView;
    private HWMyAlbumRecyclerViewListAdapter mAdapterVedio;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Message codes for handler_video; SETALL and REFRESHNUll are also sent to the activity's
     * handler, so changing their values changes what the activity receives.
     */
    public static final int LONGEVENTSHOWSELECT = 6;
    public static final int SELECTALL = 3;
    public static final int CLICKEDITBUTTON = 4;
    public static final int SETALL = 7;
    public static final int REFRESH = 8;
    /**
     * Created in loadDateUI on the thread that runs onActivityCreated, so every case runs on that
     * thread's looper; it is null until then, and landDataFromDb posts to it.
     */
    public Handler handler_video ;
    View view;
    private TextView nullVideoText ;
    private RelativeLayout nullPic;
    /**
     * albumDate0 mirrors the date group nestingData is still filling, and it is added to
     * videoDates when the date changes.
     */
    private  AlbumDate albumDate ,  albumDate0;
    private HWAlbumItem albumInfo;
    private ArrayList<HWAlbumItem> albumInfos;
    private  AlbumFileInfo albumFileInfo;
    private  ArrayList<AlbumFileInfo> albumFileInfos = new ArrayList<>();
    /**
     * The adapter is given this same list object, so reloads clear and refill it in place rather
     * than assigning a new list.
     */
    public ArrayList<AlbumDate> videoDates = new ArrayList<>();
    List<HWAlbumItem> hwAlbumItemList = new ArrayList<>();
    HWAlbumDao albumDao;

    public static final int REFRESHNUll = 9;
    public static final int RELOADDATA = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(
                R.layout.fragment_my_album, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_list) ;
        nullPic = (RelativeLayout)view.findViewById(R.id.my_album_activity_null_pic);
        nullVideoText = (TextView)view.findViewById(R.id.my_album_null_video_text);
        nullVideoText.setText(getActivity().getResources().getString(R.string.kt_no_videos));
        albumDao = new HWAlbumDao(getActivity());
        albumInfos = new ArrayList<>();
        albumDate0 = new AlbumDate();

        // initDate builds the adapter and handler before loading, because the load posts REFRESH
        // or REFRESHNUll to handler_video.
        initDate();


    }

    @Override
    public void selectVideoItemClick(int position) {

    }

    @Override
    public void VideoLongClick(int position) {
        // Asks the activity to refresh its delete count, then posts LONGEVENTSHOWSELECT to
        // recompute the group and select-all flags from the items' select state.
        Message msg = Message.obtain();
        msg.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);
        Message msg2 = Message.obtain();
        msg2.what = LONGEVENTSHOWSELECT;
        msg2.obj = position;
        handler_video.sendMessage(msg2);
    }

    private void initDate(){
        loadDateUI();
        landDataFromDb();

    }


    public void landDataFromDb(){
        videoDates.clear();
        hwAlbumItemList = albumDao.queryAlbumIList(1, HWUserManager.getInstance().getAccount());
        // Drop records whose video file no longer exists on disk
        if(null!=hwAlbumItemList&&hwAlbumItemList.size()>0) {
            for (int i = 0; i < hwAlbumItemList.size(); i++) {
                File file = new File(hwAlbumItemList.get(i).getPath());
                if (!file.exists()) {
                    // A failed delete is only logged; the record is still dropped from this list.
                    try {
                        albumDao.deleteAlbumByPath(hwAlbumItemList.get(i).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removing shifts the next record into index i, so i steps back to recheck it.
                    // For [missing, present], index 0 is removed, the loop returns to index 0 and
                    // checks the present record.
                    hwAlbumItemList.remove(i);
                    i--;
                }
            }
        }
        // Messages are queued, so the notifyDataSetChanged in REFRESH runs after nestingData has
        // filled videoDates. A null or empty result shows the empty view and tells the activity
        // there is no data.
        if(hwAlbumItemList!=null&&hwAlbumItemList.size()>0) {
            nestingData();
            Message msg = Message.obtain();
            msg.what = REFRESH;
            handler_video.sendMessage(msg);
        }else {
            Message msg = Message.obtain();
            msg.what = REFRESHNUll;
            handler_video.sendMessage(msg);

            Message msg2 = Message.obtain();
            msg2.what = HWMyAlbumActivity.NODATE;
            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg2);
        }
    }

    // Groups consecutive album items sharing the same date into AlbumDate entries
    public void nestingData (){
        // Only adjacent rows are compared, so the query order decides the grouping: dates [A, B,
        // A] give three groups, not two. Each row is copied into a fresh HWAlbumItem with show and
        // select cleared.
        albumInfos.clear();
        for(int y = 0;y<hwAlbumItemList.size();y++) {
            albumDate = new AlbumDate();
            albumInfo = new HWAlbumItem();
            HWAlbumItem hwAlbumItem = hwAlbumItemList.get(y);

            albumInfo.setTime(hwAlbumItem.getTime());
            albumInfo.setDate(hwAlbumItem.getDate());
            albumInfo.setPath(hwAlbumItem.getPath());
            albumInfo.setIs_show(false);
            albumInfo.setIs_select(false);
            albumInfo.setTimeLeng(hwAlbumItem.getTimeLeng());
            albumDate.setDate(hwAlbumItem.getDate());
            albumDate.setIs_select(false);
            albumDate.setIs_show(false);
            // A lone first row becomes a one-item group at once; otherwise the first row opens the
            // first group in albumInfos and albumDate0.
            if (y == 0) {
                if ((y + 1) == hwAlbumItemList.size()) {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    videoDates.add(albumDate);
                } else {
                    albumInfos.add(albumInfo);
                    albumDate.setAlbumItems(albumInfos);
                    albumDate0.setDate(albumDate.getDate());
                    albumDate0.setIs_select(false);
                    albumDate0.setIs_show(false);
                    albumDate0.setAlbumItems(albumDate.getAlbumItems());
                }
            }

            if (y > 0) {
                // Trace for dates [A, A, B]: row 1 matches A and joins albumInfos. Row 2 differs,
                // so albumDate0 (A with two items) is added and a new list starts with the B row.
                // Because that row is last, it is added as its own group.
                boolean isItemeq = albumDate0.getDate().equals(albumDate.getDate());
                if (isItemeq) {
                    albumInfos.add(albumInfo);
                    // The final row closes its group here, since no later date change would add
                    // it.
                    if ((y + 1) == hwAlbumItemList.size()) {
                        videoDates.add(albumDate);
                    }
                } else {
                    videoDates.add(albumDate0);
                    albumDate0 = new AlbumDate();
                    albumInfos = new ArrayList<>();
                    albumInfos.add(albumInfo);
                    if ((y + 1) == hwAlbumItemList.size()) {
                        albumDate.setAlbumItems(albumInfos);
                        videoDates.add(albumDate);
                    }
                }

                // albumDate0 shares albumInfos with the open group, so rows added later appear in
                // it when it is finally added.
                albumDate.setAlbumItems(albumInfos);
                albumDate0.setDate(albumDate.getDate());
                albumDate0.setIs_select(false);
                albumDate0.setIs_show(false);
                albumDate0.setAlbumItems(albumDate.getAlbumItems());
            }
        }
    }
    /**
     * Posts instead of reloading directly, so the reload runs on the handler's thread after any
     * messages already queued.
     */
    public void reLode() {
        Message msg = Message.obtain();
        msg.what = RELOADDATA;
        handler_video.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the same way as RELOADDATA, but within this call; the empty case also sends
        // REFRESHNUll to the activity's handler.
        videoDates.clear();
        albumFileInfos.clear();
        landDataFromDb();

        if (mAdapterVedio!=null){
            mAdapterVedio.notifyDataSetChanged();
        }
        if (videoDates!=null&&videoDates.size()==0){
            nullPic.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            Message msg = Message.obtain();
            msg.what = REFRESHNUll;
            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg);
        }
    }


    private void loadDateUI(){
        //设置RecyclerView
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true) ;
        //设置adapter
        mAdapterVedio = new HWMyAlbumRecyclerViewListAdapter(getActivity(), 1, videoDates);
        mRecyclerView.setAdapter(mAdapterVedio);
        mAdapterVedio.setVideoLongClickListener(this);
        // Every notifyDataSetChanged re-evaluates the empty view from the adapter's item count;
        // the RecyclerView's own visibility changes only in REFRESH, REFRESHNUll and the reload
        // paths.
        mAdapterVedio.registerAdapterDataObserver(new SimpleAdapterObserver() {
            @Override
            public void onChanged() {
                nullPic.setVisibility(mAdapterVedio.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        handler_video = new Handler()
        {
            @Override
            public void handleMessage(final Message msg)
            {
                super.handleMessage(msg);
                Message msg2 = Message.obtain();
                switch (msg.what)
                {
                    case CLICKEDITBUTTON:
                        //设置全部显示状态
                        for (int i = 0; i < videoDates.size(); i++) {
                            videoDates.get(i).setIs_show(true);
                            for (int j = 0; j < videoDates.get(i).getAlbumItems().size(); j++) {
                                videoDates.get(i).getAlbumItems().get(j).setIs_show(true);
                                videoDates.get(i).getAlbumItems().get(j).setIs_select(false);

                            }
                        }
                        mAdapterVedio.notifyDataSetChanged();
                        msg2.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg2);
                        break;

                    case SELECTALL:
                        //设置全部显示状态
                        for (int i = 0; i < videoDates.size(); i++) {
                            videoDates.get(i).setIs_show(true);

                            for (int j = 0; j < videoDates.get(i).getAlbumItems().size(); j++) {
                                videoDates.get(i).setIs_select(( (HWMyAlbumActivity)getActivity()).is_select_all);
                                videoDates.get(i).getAlbumItems().get(j).setIs_show(true);
                                videoDates.get(i).getAlbumItems().get(j).setIs_select(( (HWMyAlbumActivity)getActivity()).is_select_all);
                            }
                        }
                        mAdapterVedio.notifyDataSetChanged();
                        msg2.what = HWMyAlbumActivity.UPDATEDELETENUMBER;
                        ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg2);
                        break;

                    case LONGEVENTSHOWSELECT:
                        // A group counts as selected only when all its items are, and its flag is
                        // rewritten after each item, so the last write uses the full count.
                        // Example: one group with 2 selected items and one with 1 unselected item
                        // give flags true and false. That is 1 selected group of 2, so the button
                        // reads select all and is_select_all is false.
                        int selectedDateCount = 0;
                        for (int i = 0; i < videoDates.size(); i++) {
                            int selectedItemCount = 0;
                            for (int j = 0; j < videoDates.get(i).getAlbumItems().size(); j++) {
                                if(videoDates.get(i).getAlbumItems().get(j).is_select()){
                                    selectedItemCount++;
                                }
                                if(selectedItemCount==videoDates.get(i).getAlbumItems().size()){
                                    videoDates.get(i).setIs_select(true);
                                }else {
                                    videoDates.get(i).setIs_select(false);
                                }
                            }
                            if(videoDates.get(i).is_select){
                                selectedDateCount++;
                            }
                            // Checked on every pass, so the last group decides the final button
                            // text and flag; with no groups both are left unchanged.
                            if(selectedDateCount==videoDates.size()){
                                ((HWMyAlbumActivity)getActivity()).selectAll.setText(getActivity().getResources().getString(R.string.hw_un_select_all));
                                ((HWMyAlbumActivity)getActivity()).is_select_all=true;
                            }else {
                                ((HWMyAlbumActivity)getActivity()).selectAll.setText(getActivity().getResources().getString(R.string.hw_select_all));
                                ((HWMyAlbumActivity)getActivity()).is_select_all=false;
                            }
                        }
                        mAdapterVedio.notifyDataSetChanged();
                        break;

                    case SETALL:
                        ((HWMyAlbumActivity) getActivity()).is_show_all = false;
                        for (int i = 0; i < videoDates.size(); i++) {
                            videoDates.get(i).setIs_show(false);
                            videoDates.get(i).setIs_select(false);
                            for (int j = 0; j < videoDates.get(i).getAlbumItems().size(); j++) {
                                videoDates.get(i).getAlbumItems().get(j).setIs_show(false);
                                videoDates.get(i).getAlbumItems().get(j).setIs_select(false);
                            }
                        }
                        mAdapterVedio.notifyDataSetChanged();
                        msg2.what = SETALL;
                        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(msg2);
                        break;

                    case REFRESH:
                        nullPic.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mAdapterVedio.notifyDataSetChanged();
                        msg2 = Message.obtain();
                        msg2.what =2 ;
                        ((HWMyAlbumActivity) getActivity()).handler.sendMessage(msg2);
                        break ;

                    case REFRESHNUll:
                        nullPic.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        break;
                    case RELOADDATA:
                        // landDataFromDb posts REFRESH or REFRESHNUll, which run after this case
                        // and may set the visibility again.
                        videoDates.clear();
                        albumFileInfos.clear();
                        landDataFromDb();
                        mAdapterVedio.notifyDataSetChanged();
                        if (videoDates!=null&&videoDates.size()==0){
                            nullPic.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            msg2 = Message.obtain();
                            msg2.what = REFRESHNUll;
                            ((HWMyAlbumActivity)getActivity()).handler.sendMessage(msg2);

                        }
                    break;

                    default:
                        break;

                }
            }
        };
    }
}
