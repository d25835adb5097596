/*
 * Shows wallpaper entries in a RecyclerView, each with a thumbnail, a name and one button whose
 * text and click action follow the entry's buttonState. Clicking a not-downloaded row queues an
 * Aria download keyed by its big wallpaper URL, records the row in positionMap and records the
 * task id in taskMap. Aria's start, cancel, complete and fail callbacks look the URL up in
 * positionMap to move the row's state and refresh that row. Clicking a downloaded row saves its
 * path and opens either a still-image setting activity or the system live wallpaper chooser. The
 * constructor registers the adapter with Aria, and unRegister undoes that.
 */
package com.sylavex.qiwallpaper.ui.main;

import support.common.utils.PingbackHelper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.PingBackSender;
import app.dialog.wallpaper.WallpaperListFragment;

import app.util.PreferenceUtils;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.task.DownloadTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.R;
import com.sylavex.qiwallpaper.StaticSettingActivity;
import com.sylavex.qiwallpaper.bean.WallpaperAdapterBean;
import com.sylavex.qiwallpaper.wallpaper.VideoWallpaper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WallPaperListAdapter extends RecyclerView.Adapter<WallPaperListAdapter.ViewHolder> {

    private static final String TAG = "WallPaperListAdapter";
    /**
     * Used by reference, not copied. Binding, clicks and download callbacks change buttonState on
     * these entries in place.
     */
    private ArrayList<WallpaperAdapterBean> data;
    /**
     * Supplies the Context for intents, and starts the wallpaper activities so that their results
     * return to the fragment.
     */
    private WallpaperListFragment fragment;
    /**
     * Maps each download URL to the row position that queued it. The four download callbacks read
     * it, and cancel, complete and fail remove the entry.
     */
    private HashMap<String, Integer> positionMap = new HashMap<>();
    /**
     * Maps download URL to Aria task id so cancelTask can cancel every unfinished download;
     * entries are removed on cancel, complete or fail.
     */
    private HashMap<String, Long> taskMap = new HashMap<>();

    public WallPaperListAdapter(WallpaperListFragment fragment, ArrayList<WallpaperAdapterBean> data) {
        this.data = data;
        this.fragment = fragment;
        // Registers this adapter so Aria delivers the annotated start, cancel, complete and fail
        // callbacks to it.
        Aria.download(this).register();
        // These settings go to the AriaManager singleton, so block mode off and one thread apply
        // to downloads beyond this adapter too.
        AriaManager.getInstance().getDownloadConfig().setUseBlock(false);
        AriaManager.getInstance().getDownloadConfig().setThreadNum(1);

    }

    /**
     * Sends one analytics event for a download from this screen, carrying the wallpaper id.
     * settingPingback differs only in its bk value and in the key that holds the id.
     */
    private void downloadPingback(String id) {
        HashMap<String, String> map = new HashMap<>();
        PingbackHelper.AppUtils.put(map, "be", "5");
        PingbackHelper.AppUtils.put(map, "sc", "select_desktop");
        PingbackHelper.AppUtils.put(map, "rp", "select_desktop");
        PingbackHelper.AppUtils.put(map, "bk", "download");
        PingbackHelper.AppUtils.put(map, "download", id);
        PingBackSender.sendPingBack(map);
    }

    private void settingPingback(String id) {
        HashMap<String, String> map = new HashMap<>();
        PingbackHelper.AppUtils.put(map, "be", "5");
        PingbackHelper.AppUtils.put(map, "sc", "select_desktop");
        PingbackHelper.AppUtils.put(map, "rp", "select_desktop");
        PingbackHelper.AppUtils.put(map, "bk", "setting");
        PingbackHelper.AppUtils.put(map, "setting_id", id);
        PingBackSender.sendPingBack(map);
    }

    /**
     * Cancels each tracked task, then empties taskMap. positionMap keeps its entries so the later
     * taskCancel callbacks can still find their rows.
     */
    public void cancelTask() {
        if (taskMap.size() > 0) {
            for (Map.Entry<String, Long> entry : taskMap.entrySet()) {
                Aria.download(this).load(entry.getValue()).cancel();
            }
        }
        taskMap.clear();
    }

    /**
     * Records URL to position before creating the task, so any callback for the task can find the
     * row. The returned task id then goes to taskMap for cancelTask. Example: tapping row 3 with
     * URL u stores positionMap[u] = 3 and taskMap[u] = id.
     */
    public void downFile(final int position) {
        downloadPingback(String.valueOf(data.get(position).id));
        //不能保证唯一
        positionMap.put(data.get(position).big_wallpaper_url, position);
        printMap(positionMap);
        long id = Aria.download(this)
                .load(data.get(position).big_wallpaper_url)
                .setFilePath(data.get(position).save_path) //设置文件保存的完整路径
                .create();
        taskMap.put(data.get(position).big_wallpaper_url, id);
    }

    public ArrayList<WallpaperAdapterBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (data != null) {
            return data.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (data != null) {

            // An empty thumbnail URL or name leaves whatever the recycled view showed before.
            if (!TextUtils.isEmpty(data.get(position).small_wallpaper_url)) {
                holder.thumbnail.setImageURI(data.get(position).small_wallpaper_url);
            }

            if (!TextUtils.isEmpty(data.get(position).wallpaper_name)) {
                holder.nameText.setText(data.get(position).wallpaper_name);
            }
            // Rows with an empty big URL hide the button, so a recycled view keeps no other row's
            // tag or text to act on.
            holder.settingButton.setVisibility(TextUtils.isEmpty(data.get(position).big_wallpaper_url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.get(position).big_wallpaper_url)) {
                // The tag holds the bound position, and the click handler reads it back.
                holder.settingButton.setTag(R.id.tag_first, position);
                // A state that matches no named constant falls to default. Values from 0 to 99
                // show the downloading label; any other value returns without touching the text.
                switch (data.get(position).buttonState) {
                    case WallpaperAdapterBean.NOT_DOWNLOAD:
                        //未下载
                        holder.settingButton.setText("点击下载");
                        break;
                    case WallpaperAdapterBean.DOWNLOAD_FAIL:
                        //下载未完成，删除残留文件
                        holder.settingButton.setText("点击下载");
                        // A failed or cancelled row is reset during bind. The file at save_path is
                        // deleted and the state goes back to NOT_DOWNLOAD, so the next click
                        // starts a new download.
                        PingbackHelper.AppUtils.deleteFile(new File(data.get(position).save_path));
                        data.get(position).setButtonState(WallpaperAdapterBean.NOT_DOWNLOAD);
                        break;
                    case WallpaperAdapterBean.COMPLETE_AND_NOT_SET:
                        //下载好等待设置
                        holder.settingButton.setText("点击设置");
                        break;
                    case WallpaperAdapterBean.COMPLETE_AND_SET:
                        //已设置
                        holder.settingButton.setText("当前桌面");
                        break;
                    default:
                        if (data.get(position).buttonState < 0 || data.get(position).buttonState >= 100) {
                            return;
                        }
                        //看状态
                        holder.settingButton.setText("下载中");
                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wallpaper_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Logs each URL to position entry at debug level and only reads the map.
     */
    public void printMap(HashMap<String, Integer> positionMap) {
        for (Map.Entry<String, Integer> entry : positionMap.entrySet()) {
            Log.d(TAG, "printMap key = " + entry.getKey() + "\nvalue = " + entry.getValue());
        }
    }

    /**
     * Replaces the list reference; positions stored in positionMap still point into the old
     * ordering.
     */
    public void setData(ArrayList<WallpaperAdapterBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Download.onTaskStart
    public void start(DownloadTask task) {
        Log.d(TAG, "start = " + task.getKey());
        try {
            // Unboxing a null from positionMap throws here for a key this adapter never queued;
            // the catch swallows it so a task with no row changes nothing.
            int position = positionMap.get(task.getKey());
            Log.d(TAG, "start = " + task.getKey() + "\n position = " + position);
            // The row's state becomes 0, and bind then decides which label that value shows.
            data.get(position).setButtonState(0);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes both map entries before updating the row, so a later callback for the same URL finds
     * nothing and is swallowed by the catch. The row becomes DOWNLOAD_FAIL, which its next bind
     * turns into NOT_DOWNLOAD after deleting the file.
     */
    @Download.onTaskCancel
    public void taskCancel(DownloadTask task) {
        Log.d(TAG, "taskCancel = " + task.getKey());
        try {
            int position = positionMap.get(task.getKey());
            positionMap.remove(task.getKey());
            taskMap.remove(task.getKey());
            Log.d(TAG, "taskCancel = " + task.getKey() + "\n position = " + position);
            data.get(position).setButtonState(WallpaperAdapterBean.DOWNLOAD_FAIL);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same lookup and cleanup as taskCancel, but the row moves to COMPLETE_AND_NOT_SET, so its
     * next click sets the wallpaper instead of downloading.
     */
    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        Log.d(TAG, "taskComplete = " + task.getKey());
        try {
            int position = positionMap.get(task.getKey());
            positionMap.remove(task.getKey());
            taskMap.remove(task.getKey());
            Log.d(TAG, "taskComplete = " + task.getKey() + "\n position = " + position);
            data.get(position).setButtonState(WallpaperAdapterBean.COMPLETE_AND_NOT_SET);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handled like a cancel: the row goes to DOWNLOAD_FAIL and is reset on its next bind.
     */
    @Download.onTaskFail
    public void taskFail(DownloadTask task) {
        Log.d(TAG, "taskFail = " + task.getKey());
        try {
            int position = positionMap.get(task.getKey());
            positionMap.remove(task.getKey());
            taskMap.remove(task.getKey());
            Log.d(TAG, "taskFail = " + task.getKey() + "\n position = " + position);
            data.get(position).setButtonState(WallpaperAdapterBean.DOWNLOAD_FAIL);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops Aria callbacks to this adapter, as the counterpart of the register call in the
     * constructor.
     */
    public void unRegister() {
        Aria.download(this).unRegister();
    }

    /**
     * An inner class, so its click handler can reach data, downFile and fragment of the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView thumbnail;
        public Button settingButton;
        public TextView nameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumb_pic);
            settingButton = itemView.findViewById(R.id.bt_setting);
            nameText = itemView.findViewById(R.id.tv_name);
            // Each holder gets one listener. It reads the position from the tag set in bind
            // instead of capturing it, so a recycled holder acts on the row it currently shows.
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast unboxes the tag. A holder bound only to rows with an empty big URL
                    // has no tag, but its button is hidden then.
                    int tag = (int) v.getTag(R.id.tag_first);
                    // Only NOT_DOWNLOAD and COMPLETE_AND_NOT_SET trigger an action.
                    // COMPLETE_AND_SET and all other states only log.
                    switch (data.get(tag).getButtonState()) {
                        case WallpaperAdapterBean.NOT_DOWNLOAD:
                            //开始下载
                            Log.d(TAG, "COMPLETE_AND_SET");
                            downFile(tag);
                            break;
                        case WallpaperAdapterBean.COMPLETE_AND_NOT_SET:
                            Log.d(TAG, "COMPLETE_AND_NOT_SET");
                            setWallpaper(tag);
                            break;
                        case WallpaperAdapterBean.COMPLETE_AND_SET:
                            Log.d(TAG, "COMPLETE_AND_SET");

                            break;
                        default:
                            Log.d(TAG, "state = " + data.get(tag).getButtonState());
                            break;
                    }
                }
            });
        }

        /**
         * Saves the path under SETTING_WALLPAPER_KEY and sends the setting pingback before
         * launching anything. Still images open StaticSettingActivity with the path and request
         * code 32; live wallpapers go to the system chooser with request code 16.
         */
        private void setWallpaper(int position) {
            String path = data.get(position).save_path;
            PreferenceUtils.putString(MyApplication.instance, PreferenceUtils.SETTING_WALLPAPER_KEY, path);
            settingPingback(String.valueOf(data.get(position).id));
            if (!data.get(position).isLive) {
                Intent intent = new Intent(fragment.getContext(), StaticSettingActivity.class);
                intent.putExtra(StaticSettingActivity.PATH, path);
                fragment.startActivityForResult(intent, 32);
            } else {
                PingbackHelper.AppUtils.prepareWallpaper(fragment.getContext());
                // Static fields carry the video path and flag to VideoWallpaper; the chooser
                // intent holds only the component name.
                VideoWallpaper.videoPath = path;
                VideoWallpaper.videoFlag = false;
                Log.e("VideoWallpaper", path);
                // ask the system to pick the video live wallpaper service
                try {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(fragment.getContext(), VideoWallpaper.class.getCanonicalName()));
                    // If no activity handles the chooser action, this throws
                    // ActivityNotFoundException. The catch only logs it, and the path stays saved
                    // in preferences.
                    fragment.startActivityForResult(intent, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
