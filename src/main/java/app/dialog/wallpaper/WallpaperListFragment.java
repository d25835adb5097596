/*
 * Shows one tab of wallpapers as a two-column grid fed by ViewModel LiveData. newInstance stores
 * the section number, onCreate reads it, and onCreateView wires the observer, the swipe refresh
 * and the adapter before the first load. loadWallpapers fetches the list, keeps the dynamic list
 * for section 1 or the static list for section 2, and posts it to the LiveData, which hands it to
 * the adapter. onActivityResult and onResume keep the stored default wallpaper path and the items'
 * button states in step.
 */
package app.dialog.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.api.PingBackSender;
import app.net.api.ResponseCallback;

import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.MainActivity;
import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.R;
import com.sylavex.qiwallpaper.bean.WallPaperBean;
import com.sylavex.qiwallpaper.bean.WallPaperListBean;
import com.sylavex.qiwallpaper.bean.WallpaperAdapterBean;
import com.sylavex.qiwallpaper.net.ExceptionHandle;
import com.sylavex.qiwallpaper.ui.main.WallPaperListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 壁纸列表
 */
public class WallpaperListFragment extends Fragment {
    public static final String TAG = "PlaceholderFragment";
    public static final String URL = "http://api.wallpaper.example/" + "hcenter/wallpaper/app/list";
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Pull distance in pixels passed to setDistanceToTriggerSync; a shorter pull does not start a
     * refresh.
     */
    private static final int SWIPE_GAP = 300;
    public WallpaperViewModel viewModel;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public WallPaperListAdapter adapter;
    /**
     * 1 selects the dynamic list and 2 the static list in loadWallpapers; any other value yields
     * an empty list.
     */
    public int sectionNumber = 1;
    /**
     * Copied from MainActivity in onCreateView; stays 0 under another host, and loadWallpapers
     * then sends an empty game_id.
     */
    public int gameId = 0;

    public static WallpaperListFragment newInstance(int sectionNumber) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 0x10 is handled. On RESULT_OK the path stored under
        // SETTING_WALLPAPER_KEY becomes the default and the flags are set; any other result clears
        // that pending path.
        if (requestCode == 0x10) {
            if (resultCode == Activity.RESULT_OK) {
                String uri = PreferenceUtils.getString(MyApplication.instance, PreferenceUtils.SETTING_WALLPAPER_KEY, null);
                Log.d(TAG, "onActivityResult path = " + uri);
                PreferenceUtils.putString(MyApplication.instance, PreferenceUtils.DEFAULT_WALLPAPER_KEY, uri);
                PreferenceUtils.putBoolean(MyApplication.instance, PreferenceUtils.IS_SETTED, true);
                PreferenceUtils.putBoolean(MyApplication.instance, PreferenceUtils.IS_LIVE, true);
                Toast.makeText(MyApplication.instance, getResources().getText(R.string.live_set_ok), Toast.LENGTH_SHORT).show();
            } else {
                PreferenceUtils.putString(MyApplication.instance, PreferenceUtils.SETTING_WALLPAPER_KEY, "");
                Toast.makeText(MyApplication.instance, getResources().getText(R.string.live_set_cancel), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(WallpaperViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null)
            sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        // Bound to the view lifecycle, so this observer goes away with the view. Because the
        // ViewModel outlives the view, a recreated view gets the last loaded list again.
        viewModel.wallpapers.observe(getViewLifecycleOwner(), new Observer<ArrayList<WallpaperAdapterBean>>() {
            @Override
            public void onChanged(ArrayList<WallpaperAdapterBean> tasks) {
                if (adapter != null) {
                    adapter.setData(tasks);
                }
            }
        });

        refreshLayout = root.findViewById(R.id.swiprefresh);
        refreshLayout.setDistanceToTriggerSync(SWIPE_GAP);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWallpapers(sectionNumber);
            }
        });
        recyclerView = root.findViewById(R.id.rv_list);
        // If the cast fails or getActivity returns null, the exception is caught and gameId keeps
        // its earlier value.
        try {
            gameId = ((MainActivity) getActivity()).gameId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new WallPaperListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        loadWallpapers(sectionNumber);
        return root;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        adapter.unRegister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the button states with the default path, which may have changed while the
        // fragment was paused. Example: A is complete and marked set, B is complete and not set,
        // and the default now equals B's save_path. A then becomes COMPLETE_AND_NOT_SET and B
        // becomes COMPLETE_AND_SET. Items in other states are left as they are.
        ArrayList<WallpaperAdapterBean> beans = adapter.getData();
        final String default_wallpaper = PreferenceUtils.getString(MyApplication.instance, PreferenceUtils.DEFAULT_WALLPAPER_KEY, "");
        if(beans != null && !TextUtils.isEmpty(default_wallpaper)){
            for (WallpaperAdapterBean bean : beans){
                if(bean.save_path.equals(default_wallpaper) && bean.getButtonState() == WallpaperAdapterBean.COMPLETE_AND_NOT_SET){
                    bean.setButtonState(WallpaperAdapterBean.COMPLETE_AND_SET);
                }else if(!bean.save_path.equals(default_wallpaper) && bean.getButtonState() == WallpaperAdapterBean.COMPLETE_AND_SET){
                    bean.setButtonState(WallpaperAdapterBean.COMPLETE_AND_NOT_SET);
                }
            }
            // Setting the same list again makes the observer call setData, so the changed states
            // are redrawn.
            viewModel.wallpapers.setValue(beans);
        }
    }

    public final void loadWallpapers(final int sectionNumber) {
        HashMap<String, String> params = new HashMap<>();
        // A gameId of 0 or less is sent as an empty game_id rather than left out.
        params.put("game_id", gameId > 0 ? String.valueOf(gameId) : "");
        PingBackSender.getWithQuery(URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                WallPaperListBean result = (WallPaperListBean) res;
                // The spinner is stopped before any result checks, so a null or error response
                // still ends the refresh.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (result != null) {
                    if (result.code == 200) {
                        if (result.data != null) {
                            ArrayList<WallpaperAdapterBean> beans = new ArrayList<>();
                            // Example: for section 2 with a non-null dynamic_list, the section
                            // test fails here and the static list is taken. If the chosen list is
                            // null, an empty list still replaces the old one.
                            if (result.data.dynamic_list != null && sectionNumber == 1) {
                                for (WallPaperBean bean : result.data.dynamic_list) {
                                    beans.add(new WallpaperAdapterBean(bean, true));
                                }
                            } else if (result.data.static_list != null && sectionNumber == 2) {
                                for (WallPaperBean bean : result.data.static_list) {
                                    beans.add(new WallpaperAdapterBean(bean, false));
                                }
                            }
                            viewModel.wallpapers.setValue(beans);
                        }
                    } else {
                        // Non-200 codes show the server message; a null result changes nothing.
                        Toast.makeText(MyApplication.instance, result.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponseThrowable e) {
                Toast.makeText(MyApplication.instance, e.message, Toast.LENGTH_LONG).show();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
