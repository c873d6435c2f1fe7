/*
 * Keeps a newest-first history of strings for a ListView, with one entry per content and a repeat
 * count. addRecord either raises an existing entry's count and moves it to the top, or inserts a
 * new timestamped entry at the top. Row zero is drawn in red as the latest. Tapping a row's count
 * opens an EditDialog that overwrites the count, and the delete icon removes the row.
 */
package com.zennemex.netty.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.bean.GunHistoryBean;
import com.zennemex.netty.dialog.EditDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: Gun List适配器
 */

public class GunAdapter extends BaseAdapter {


    /**
     * Index zero is the newest record; addRecord reuses a matching entry, so each non-null content
     * appears at most once.
     */
    private List<GunHistoryBean> history = new ArrayList<>();
    private Context context;
    /**
     * Defaults to false, which shows an empty count text on every row.
     */
    private boolean showCount;


    public GunAdapter(Context context) {
        this.context = context;
    }



    /**
     * Example: history [B(1), A(2)], then addRecord("A") makes A's count 3 and reorders the list
     * to [A(3), B(1)]. A null argument never matches, because matching skips null contents, so
     * each null call adds a new entry.
     */
    public void addRecord(String data) {
        GunHistoryBean bean = findByContent(data);
        if (bean != null) {
//            更新次数
            bean.setCount(bean.getCount() + 1);
//            如果该数据已存在，则将原有记录从集合中删除，再将获取到的新纪录添加到集合的第一位
            Iterator<GunHistoryBean> iterator = history.iterator();
            // Removes the first entry with equal content, which is the same bean findByContent
            // returned, so it is then re-added at index zero.
            while (iterator.hasNext()) {
                GunHistoryBean next = iterator.next();
                if (next.getContent() != null && next.getContent().equals(data)) {
                    iterator.remove();
                    break;
                }
            }
            history.add(0, bean);
        } else {
            // The timestamp is the current epoch milliseconds stored as a string.
            bean = new GunHistoryBean(data, String.valueOf(System.currentTimeMillis()));
            history.add(0, bean);
        }
        notifyDataSetChanged();
    }


    /**
     * Linear scan that returns the first entry with equal non-null content, or null.
     */
    private GunHistoryBean findByContent(String content) {
        for (GunHistoryBean bean : history) {
            if (bean.getContent() != null && bean.getContent().equals(content)) {
                return bean;
            }
        }
        return null;
    }


    @Override
    public int getCount() {
        return history.size();
    }


    @Override
    public Object getItem(int position) {
        return getBean(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids change whenever rows move.
        return position;
    }


    public GunHistoryBean getBean(int position) {
        return history.get(position);
    }


    static class GunViewHolder {
        TextView tvContent;
        TextView tvCount;
        ImageView ivDelete;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GunViewHolder holder;
        // A new row is inflated and its views cached in a tag holder; a recycled row reuses that
        // holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gun_history, null);
            holder = new GunViewHolder();
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvCount = convertView.findViewById(R.id.tv_count);
            holder.ivDelete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (GunViewHolder) convertView.getTag();
        }

        // Only position zero, the most recent record, gets red text; every other row is set back
        // to black, so recycled rows don't keep the red.
        holder.tvContent.setTextColor(position == 0 ? Color.RED : Color.BLACK);
        holder.tvContent.setText(history.get(position).getContent());
        // setFlags replaces the paint's whole flag set with only the underline flag.
        holder.tvCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线文字
        holder.tvCount.setTextColor(position == 0 ? Color.RED : Color.BLACK);
        holder.tvCount.setText(showCount ? String.valueOf(history.get(position).getCount()) : "");
        // Both listeners are replaced on every getView, so they use the position this view now
        // shows.
        holder.tvCount.setOnClickListener((view) -> onCountClick(holder, position, view));
        holder.ivDelete.setOnClickListener((view) -> onDeleteClick(position, view));
        return convertView;
    }


    private void onCountClick(GunViewHolder holder, int position, View view) {
        if (holder.tvCount.getVisibility() == View.VISIBLE) {
//            只有tvCount可见时可更改数量
            showCountDialog(history.get(position));
        }
    }


    private void onDeleteClick(int position, View view) {
        // Removes by index, using the position captured when the row was last drawn.
        history.remove(position);
        notifyDataSetChanged();
    }


    private void showCountDialog(final GunHistoryBean bean) {
        // The dialog starts from the current count and passes the entered text back as a string.
        EditDialog dialog = new EditDialog(context, bean.getCount(), (count) -> updateCount(bean, count));
        dialog.show();
    }


    private void updateCount(GunHistoryBean bean, String count) {
        // The text must parse as a decimal int.
        int result = Integer.parseInt(count);
        bean.setCount(result);
        notifyDataSetChanged();
    }


    /**
     * Returns the live list; changes made by the caller skip notifyDataSetChanged.
     */
    public List<GunHistoryBean> getHistory() {
        return history;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
        notifyDataSetChanged();
    }


}
