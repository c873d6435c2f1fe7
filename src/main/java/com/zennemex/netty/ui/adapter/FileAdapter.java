/*
 * Shows a list of file path strings in a RecyclerView and turns taps on each row into actions.
 * Tapping the row opens the file with a view intent. The share icon sends it through a chooser.
 * The trash icon only reports the path to the OnDeleteListener; the owner deletes the file and
 * then calls removePath. Both intents build a content URI through VersionFileProvider on API 24
 * and above, and a plain file URI below that.
 */
package com.zennemex.netty.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.upgrade.VersionFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文件列表适配器
 */

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {


    /**
     * The adapter's own list. setPaths copies the caller's elements into it, so later changes to
     * the caller's list are not shown until setPaths is called again.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Starts the open and share intents and supplies the package name for the provider authority.
     */
    private Activity activity;
    /**
     * Stays null until setOnDeleteListener is called; while it is null, the trash icon does
     * nothing.
     */
    private OnDeleteListener listener;


    public FileAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    @NonNull
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newFileViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        bindFileItem(holder, position);
    }


    @NonNull
    public FileViewHolder newFileViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(itemView);
    }


    public void bindFileItem(@NonNull FileViewHolder holder, final int position) {
        // All three listeners are set again on every bind and capture the position of this bind,
        // so a recycled holder acts on its new row.
        holder.tvPath.setText(paths.get(position));
        holder.itemView.setOnClickListener((view) -> openFile(position, view));
        holder.ivShare.setOnClickListener((view) -> shareFile(position, view));
        holder.ivTrash.setOnClickListener((view) -> deleteFile(position, view));
    }


    private void openFile(int position, View v) {
        // Catching every exception also covers the case where no installed app handles the intent;
        // the user sees a toast instead of a crash.
        try {
            Intent intent = buildOpenIntent(paths.get(position));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("\u65e0\u6cd5\u6253\u5f00\uff0c\u8bf7\u5b89\u88c5WPS.");
        }
    }


    private void shareFile(int position, View v) {
        try {
            Intent intent = buildShareIntent(paths.get(position));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("分享失败");
        }
    }


    private void deleteFile(int position, View v) {
        // Neither the list nor the file changes here; the row stays until the owner calls
        // removePath.
        if (listener != null) {
            listener.onDelete(paths.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }


    public void setPaths(List<String> paths) {
        // The list is cleared before copying, so it is a full replacement rather than an append;
        // passing null throws from addAll.
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }


    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }


    public void removePath(String path) {
        // Compares with equals and removes only the first equal entry; an unknown path leaves the
        // list unchanged and skips the refresh.
        if (paths.contains(path)) {
            paths.remove(path);
            notifyDataSetChanged();
        }
    }


    /**
     * The MIME type is fixed to a spreadsheet type whatever the file's extension, so only apps
     * that accept that type are offered.
     */
    private Intent buildOpenIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // The authority is the package name plus the suffix, so a package com.example.app gives
        // com.example.app.versionProvider, and it must match the declared provider; the read grant
        // lets the receiving app open the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = VersionFileProvider
                    .getUriForFile(activity, activity.getPackageName() + ".versionProvider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }


    /**
     * Builds an ACTION_SEND intent that carries the file as EXTRA_STREAM, and returns it wrapped
     * in a chooser so the user picks the target app.
     */
    private Intent buildShareIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = VersionFileProvider
                    .getUriForFile(activity, activity.getPackageName() + ".versionProvider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("application/xls");
        return Intent.createChooser(intent, "\u6587\u4ef6\u5206\u4eab");
    }


    /**
     * Implemented by the owner, which does the real deletion and then calls removePath.
     */
    public interface OnDeleteListener {
        void onDelete(String path);
    }


    /**
     * Caches the three child views found once when the holder is created, so binding does no
     * lookups.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvPath;
        ImageView ivShare;
        ImageView ivTrash;


        public FileViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvPath = itemView.findViewById(R.id.tv_path);
            ivShare = itemView.findViewById(R.id.iv_share);
            ivTrash = itemView.findViewById(R.id.iv_trash);
        }
    }


}
