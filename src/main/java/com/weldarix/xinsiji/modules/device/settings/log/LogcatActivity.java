/*
 * Streams the app's logcat into a list. A reader thread runs logcat in threadtime format and posts
 * each line to the main thread. There, addLine keeps up to MAX_LINES raw lines in mAllLines and
 * shows those whose level index is at least the chosen one. Picking a level rebuilds the shown
 * list from mAllLines, and onDestroy stops the reader and drops lines still queued.
 */
package com.weldarix.xinsiji.modules.device.settings.log;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows this app's logcat output as it arrives, filtered by a minimum level picked in a
 * ChooseWindow. "Clear" empties both the screen and the log buffer.
 */
public class LogcatActivity extends Activity implements View.OnClickListener {
    /**
     * Order matters: a line's level is its index here, and ChooseWindow positions map onto these
     * same indices.
     */
    private static final String[] LEVELS = {LogLevel.VERBOSE, LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR};
    private static final int MAX_LINES = 2000;

    /**
     * Holds every kept line whatever its level; the adapter holds only the filtered copy, so a
     * level change can refilter without rereading.
     */
    private final ArrayList<String> mAllLines = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> mAdapter;
    private TextView mLevelTxt;
    private int mLevel;
    private Process mProcess;
    /**
     * Read by the reader thread on each loop and cleared on the main thread in onDestroy, hence
     * volatile.
     */
    private volatile boolean mRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logcat_activity);
        findViewById(R.id.tv_logcat_back).setOnClickListener(this);
        findViewById(R.id.tv_logcat_clear).setOnClickListener(this);
        mLevelTxt = findViewById(R.id.tv_logcat_level);
        mLevelTxt.setOnClickListener(this);
        mLevelTxt.setText(LEVELS[mLevel]);
        mAdapter = new ArrayAdapter<>(this, R.layout.logcat_item_line, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_logcat_list)).setAdapter(mAdapter);
        startReading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_logcat_back) {
            finish();
        } else if (id == R.id.tv_logcat_clear) {
            clearLog();
        } else if (id == R.id.tv_logcat_level) {
            new ChooseWindow(this)
                    .setList(R.string.logcat_level_verbose, R.string.logcat_level_debug, R.string.logcat_level_info,
                            R.string.logcat_level_warn, R.string.logcat_level_error)
                    .setListener(new ChooseWindow.OnListener() {
                        @Override
                        public void onSelected(int position) {
                            mLevel = position;
                            mLevelTxt.setText(LEVELS[position]);
                            refreshList();
                        }
                    })
                    .show();
        }
    }

    /**
     * Reads "logcat -v threadtime" on its own thread; lines are handed to the main thread.
     */
    private void startReading() {
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "threadtime"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                    String line;
                    // readLine blocks until output arrives; destroying the process in onDestroy
                    // ends the stream so the loop can exit.
                    while (mRunning && (line = reader.readLine()) != null) {
                        final String logLine = line;
                        // Posted because the adapter and mAllLines are only touched on the main
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addLine(logLine);
                            }
                        });
                    }
                    reader.close();
                } catch (Exception e) {
                    HWLogUtils.e("logcat read failed: " + e);
                }
            }
        }, "LogcatReader").start();
    }

    private void addLine(String line) {
        mAllLines.add(line);
        // Past the cap the oldest line is dropped and the list is rebuilt, since the dropped line
        // may or may not be a shown row; the rebuild also adds the new line when its level passes.
        if (mAllLines.size() > MAX_LINES) {
            mAllLines.remove(0);
            refreshList();
        } else if (levelOf(line) >= mLevel) {
            mAdapter.add(line);
        }
    }

    private void refreshList() {
        // Suppresses a notification per add; notifyDataSetChanged at the end sends one and turns
        // per-change notification back on for later add calls.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        for (String line : mAllLines) {
            if (levelOf(line) >= mLevel) {
                mAdapter.add(line);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Level index of a threadtime line ("date time pid tid L tag: text"); lines of another shape
     * always show.
     */
    private static int levelOf(String line) {
        // The limit of 6 keeps the message as one part; the fifth part is the level token, matched
        // against LEVELS.
        String[] parts = line.trim().split("\\s+", 6);
        if (parts.length >= 5) {
            for (int i = 0; i < LEVELS.length; i++) {
                if (LEVELS[i].equals(parts[4])) {
                    return i;
                }
            }
        }
        // One past the highest index, so such lines pass every filter.
        return LEVELS.length;
    }

    private void clearLog() {
        mAllLines.clear();
        mAdapter.clear();
        // logcat -c and waitFor run off the main thread because they block until the command ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor();
                } catch (Exception e) {
                    HWLogUtils.e("logcat clear failed: " + e);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRunning = false;
        if (mProcess != null) {
            mProcess.destroy();
        }
        // Drops addLine posts still queued so none runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
