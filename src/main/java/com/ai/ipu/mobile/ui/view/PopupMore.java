/*
 * Builds a popup menu of five items (close, share, refresh, copy link, search) from
 * R.layout.popup_more and forwards each item click to a ListenerItem callback. initItems reads a
 * JSON array of visibility flags for share, search and copy link. When exactly one of them is
 * visible, getOnlyIcon and performClickOnlyItem let a caller show that item's icon and trigger it
 * without opening the popup.
 */
package com.ai.ipu.mobile.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ipu.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;

public class PopupMore extends PopupWindow implements View.OnClickListener {

    private View mainView;
    private View closeView, shareView, refreshView, copyLinkView,
            searchView;
    private TextView tvClose, tvShare, tvRefresh, tvCopylink,
            tvSearch;

    private ListenerItem listener;

    /**
     * Icon string of the last item initItems marked visible, kept only when that item is the
     * single visible one.
     */
    private String textIcon;

    /*如果只有一个item显示，则执行该item的点击事件*/

    private View onlyVisibleView;

    private int visableItemCount;

    public PopupMore(Context context, int height, int width) {
        super(context);
        // The window itself gets a transparent drawable, while the visible background comes from
        // mainView through setBackGround or setBackGroundColor.
        this.setBackgroundDrawable(context.getResources().getDrawable(
                android.R.drawable.screen_background_light_transparent));
        mainView = LayoutInflater.from(context).inflate(R.layout.popup_more, null);

        closeView = mainView.findViewById(R.id.close_popup);
        shareView = mainView.findViewById(R.id.share_popup);
        refreshView = mainView.findViewById(R.id.refresh_popup);
        copyLinkView = mainView.findViewById(R.id.copylink_popup);
        searchView = mainView.findViewById(R.id.search_popup);

        tvClose = mainView.findViewById(R.id.close_popup_tv);
        tvShare = mainView.findViewById(R.id.share_popup_tv);
        tvRefresh = mainView.findViewById(R.id.refresh_popup_tv);
        tvCopylink = mainView.findViewById(R.id.copylink_popup_tv);
        tvSearch = mainView.findViewById(R.id.search_popup_tv);

        this.setContentView(mainView);
        this.setAnimationStyle(R.style.Popup_more);
        this.setHeight(height);
        this.setWidth(width);
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        copyLinkView.setOnClickListener(this);
        searchView.setOnClickListener(this);

    }

    /**
     * Dispatches by the clicked view's id and ignores other ids. setListener must be called before
     * any click, since listener is used without a null check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_popup) {
            listener.close();
        } else if (v.getId() == R.id.share_popup) {
            listener.share();
        } else if (v.getId() == R.id.refresh_popup) {
            listener.refresh();
        } else if (v.getId() == R.id.copylink_popup) {
            listener.copyLink();
        } else if (v.getId() == R.id.search_popup) {
            listener.search();
        }
    }

    public void setListener(ListenerItem listener) {
        this.listener = listener;
    }

    public interface ListenerItem {
        public abstract void close();

        public abstract void share();

        public abstract void refresh();

        public abstract void copyLink();

        public abstract void search();
    }

    /**
     * Flags line up with views and icons by index: 0 share, 1 search, 2 copy link. A missing entry
     * counts as true, and null data becomes an empty array, so all three show. A false entry
     * leaves that view's visibility unchanged. For example, "[false,true,false]" counts only
     * search, so onlyVisibleView is searchView, while "[false]" counts search and copy link, so
     * both are cleared.
     */
    public void initItems(String data) {
        try {
            if (data == null) {
                data = "[]";
            }
            JSONArray visable = new JSONArray(data);
            View[] views = new View[]{shareView, searchView, copyLinkView};
            String[] icons = new String[]{"\uf045", "\uf002", "\uf0c1"};
            for (int i = 0; i < views.length; i++) {
                boolean v = visable.optBoolean(i, true);
                if (v) {
                    views[i].setVisibility(View.VISIBLE);
                    visableItemCount++;
                    textIcon = icons[i];
                    onlyVisibleView = views[i];
                }
            }
            // With more than one visible item there is no single item to act on, so the remembered
            // view and icon are dropped.
            if (visableItemCount > 1) {
                onlyVisibleView = null;
                textIcon = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getVisableItemCount() {
        return visableItemCount;
    }

    public String getOnlyIcon() {
        if (visableItemCount == 1)
            return textIcon;
        else
            return null;
    }

    /**
     * Runs the same callback as tapping the single visible item, and does nothing unless initItems
     * left exactly one visible.
     */
    public void performClickOnlyItem() {
        if (onlyVisibleView != null)
            onClick(onlyVisibleView);

    }

    public void setTextColor(int color) {
        tvClose.setTextColor(color);
        tvShare.setTextColor(color);
        tvRefresh.setTextColor(color);
        tvCopylink.setTextColor(color);
        tvSearch.setTextColor(color);
    }

    public void setBackGround(int res) {
        mainView.setBackgroundResource(res);
    }

    public void setBackGroundColor(int color) {
        mainView.setBackgroundColor(color);
    }

}
