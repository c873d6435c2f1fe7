/*
 * Lists exported file paths in a RecyclerView. onCreate asks the presenter to load them, and the
 * presenter calls back through showLoading, showFiles and hideLoading. Deletes go through the
 * presenter, and a row is removed only when onFileDeleted reports success, so a failed delete
 * leaves the list unchanged.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennemex.netty.R;
import com.zennemex.netty.ui.adapter.FileAdapter;
import com.zennemex.netty.ui.contract.PhotoPickContract;
import com.zennemex.netty.ui.presenter.FileListPresenter;

import java.util.List;

/**
 * 导出文件: the exported files; open, share, delete.
 */
public class FileListActivity extends Activity implements PhotoPickContract.PhotoPickView {

    private final FileListPresenter presenter = new FileListPresenter();
    private FileAdapter adapter;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        presenter.attachView(this);
        loading = findViewById(R.id.pb_loading);
        RecyclerView list = findViewById(R.id.rv_files);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter(this);
        adapter.setOnDeleteListener(path -> presenter.deleteFile(path));
        list.setAdapter(adapter);
        // Loading starts only after the adapter is set, because showFiles writes into it.
        presenter.loadFiles();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading(String message) {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showFiles(List<String> paths) {
        adapter.setPaths(paths);
    }

    @Override
    public void onFileDeleted(boolean success, String path) {
        // On failure nothing changes and no message is shown.
        if (success) {
            adapter.removePath(path);
        }
    }
}
