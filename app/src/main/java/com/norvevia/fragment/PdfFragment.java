/*
 * Shows one book's flow entries with cover, title, author and entry count, and exports the visible
 * content layout as a one-page PDF in the Downloads folder. newInstance packs the data into
 * arguments, and onViewCreated binds the views and fills them through populateViews. The export
 * button asks for storage permission with request code 200. Once permission is granted, a progress
 * dialog is shown and exportPdf draws contentLayout on the calling thread, then writes the file on
 * a worker thread. PdfHandler receives the result and updates the dialog. The dialog must exist
 * before exportPdf runs, because PdfHandler writes to it.
 */
package com.norvevia.fragment;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.adapter.PdfAdapter;
import com.norvevia.bean.BookflowDescListBean;
import com.norvevia.dialog.CommonDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.RoundedTransform;
import unnamed.PermissionTipUtil;
import unnamed.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PdfFragment extends Fragment {

    /**
     * Result codes posted from the export thread to PdfHandler.
     */
    private static final int MSG_EXPORT_SUCCESS = 110;
    private static final int MSG_EXPORT_FAILED = 111;
    private RecyclerView recyclerView;
    /**
     * Host activity, set in onAttach; the back button asks it to remove this fragment.
     */
    protected BaseActivity activity;
    private TextView titleView;
    private TextView authorView;
    private TextView countView;
    private ImageView coverView;
    private ArrayList<BookflowDescListBean> bookList;
    private PdfAdapter adapter;
    private View backButton;
    private RelativeLayout contentLayout;
    private TextView exportButton;
    private String bookName;
    /**
     * Created in the permission callback just before the export starts, then updated and dismissed
     * by PdfHandler.
     */
    private CommonDialogFragment progressDialog;
    private FragmentManager fragmentManager;
    /**
     * Written by the export thread and read in its finally block to choose the result message.
     */
    private boolean exportFailed;

    /**
     * The cover URL is stored under the key "filePath", which is the key populateViews reads it
     * back from.
     */
    public static PdfFragment newInstance(ArrayList<BookflowDescListBean> data, int publishCount, String coverImgUrl, String bookName, String author) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        args.putInt("publishCount", publishCount);
        args.putString("filePath", coverImgUrl);
        args.putString("bookName", bookName);
        args.putString("author", author);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_book_name);
        authorView = view.findViewById(R.id.tv_author);
        countView = view.findViewById(R.id.tv_count);
        coverView = view.findViewById(R.id.iv_cover);
        recyclerView = view.findViewById(R.id.rv_book);
        backButton = view.findViewById(R.id.iv_back);
        contentLayout = view.findViewById(R.id.rl_content);
        exportButton = view.findViewById(R.id.tv_export);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeFragment(PdfFragment.this);
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 is the only code permissionCallback responds to.
                AndPermission.with(getContext()).requestCode(200).permission(Permission.STORAGE).callback(permissionCallback).start();
            }
        });
        fragmentManager = getFragmentManager();
        recyclerView.setFocusable(false);
        populateViews();
    }

    private void populateViews() {
        Bundle arguments = getArguments();
        bookList = arguments.getParcelableArrayList("data");
        int count = arguments.getInt("publishCount", 0);
        // A missing count defaults to 0 and is shown as "共0条流书".
        countView.setText("共" + count + "条流书");
        String filePath = arguments.getString("filePath");
        RequestOptions options = new RequestOptions().transform(new RoundedTransform(getContext(), 5))
                .placeholder(R.drawable.ic_load_failed)
                .error(R.drawable.ic_load_failed)
                .fallback(R.drawable.ic_load_failed);
        // Picks the cover source: an empty path loads the failure drawable, a path starting with
        // "http" is used as is, and any other path is treated as relative, so "img/a.png" loads
        // FILE_BASE_URL + "img/a.png".
        if (TextUtils.isEmpty(filePath)) {
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.ic_load_failed))
                    .into(coverView);
        } else if (filePath.startsWith("http")) {
            Glide.with(this)
                    .load(filePath)
                    .apply(options)
                    .into(coverView);
        } else {
            Glide.with(this)
                    .load(ApiClient.FILE_BASE_URL + filePath)
                    .apply(options)
                    .into(coverView);
        }
        bookName = arguments.getString("bookName");
        String author = arguments.getString("author");
        titleView.setText(bookName);
        authorView.setText(author);
        setupList(bookList);
    }

    private void setupList(ArrayList<BookflowDescListBean> bookList) {
        adapter = new PdfAdapter(bookList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> perms) {
            if (requestCode == 200) {
                progressDialog = CommonDialogFragment.newInstance("正在导出，请稍后....");
                // commitAllowingStateLoss lets the dialog be added even if the fragment state has
                // already been saved, instead of throwing.
                fragmentManager.beginTransaction().add(progressDialog, progressDialog.getClass().getSimpleName()).commitAllowingStateLoss();
                exportPdf();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> perms) {
            if (requestCode == 200) {
                // A denied request only shows a tip pointing the user to settings; no export runs.
                PermissionTipUtil.showTip(getContext(), "导出pdf需要'存储权限'，如需导出，请去设置");
            }
        }

    };

    public void exportPdf() {
        // The page is sized to contentLayout's current pixel width and height and numbered 1.
        // Drawing happens here on the calling thread because it reads the live view hierarchy.
        final PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(
                contentLayout.getWidth(), contentLayout.getHeight(), 1);
        PdfDocument.PageInfo pageInfo = null;
        pageInfo = builder.create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        contentLayout.draw(page.getCanvas());
        pdfDocument.finishPage(page);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Target path is Downloads on external storage plus bookName + ".pdf". An existing
                // file with that name is deleted first so the new export replaces it.
                String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
                exportFailed = false;
                try {
                    String fileName = filePath + bookName + ".pdf";
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    // try-with-resources closes the stream even when writeTo throws.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        pdfDocument.writeTo(out);
                    }
                } catch (IOException e) {
                    exportFailed = true;
                    e.printStackTrace();
                } finally {
                    // The finally block closes the document and reports the result on both success
                    // and failure, so the dialog is always updated.
                    pdfDocument.close();
                    notifyExportResult(!exportFailed);
                }
            }
        });
        thread.start();
    }

    /**
     * Hands the export outcome from the worker thread to messageHandler as a message.
     */
    private synchronized void notifyExportResult(boolean isSuccess) {
        Message msg = Message.obtain();
        msg.what = isSuccess ? MSG_EXPORT_SUCCESS : MSG_EXPORT_FAILED;
        messageHandler.sendMessage(msg);
    }

    /**
     * Created when the fragment is constructed; a Handler built with no arguments binds to the
     * constructing thread's Looper.
     */
    private Handler messageHandler = new PdfHandler(this);

    /**
     * Static, holding the fragment weakly, so a delayed or queued message does not keep the
     * fragment reachable.
     */
    static class PdfHandler extends Handler {

        private final WeakReference<PdfFragment> fragmentRef;

        PdfHandler(PdfFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PdfFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Success updates the dialog text and toasts the saved file name; failure only
                    // changes the dialog text.
                    case MSG_EXPORT_SUCCESS:
                        fragment.progressDialog.setMessage("导出成功!");
                        ToastUtils.showText("导出成功，已存入Download文件夹下:/" + fragment.bookName + ".pdf");
                        break;
                    case MSG_EXPORT_FAILED:
                        fragment.progressDialog.setMessage("导出失败");
                        break;
                }
                // The dialog is dismissed 500 ms later so the result text stays visible briefly.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.progressDialog.dismiss();
                        }
                    }
                }, 500);
            }
        }
    }
}
