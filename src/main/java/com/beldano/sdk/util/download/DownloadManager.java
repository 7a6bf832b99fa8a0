/*
 * Downloads a URL into a local file so that an interrupted download can resume, and saves progress
 * for each URL in a database through DownloadDbHelper. download first reads the saved record and
 * stops early if the file is already complete. Otherwise it sizes the file from the content-length
 * header, then requests the remaining byte range and writes each chunk at its absolute offset.
 * Every chunk saves the record again and emits it to the listener on the main thread. cancel,
 * download and the Rx callbacks share the volatile listener, connection and subscription fields.
 */
package com.beldano.sdk.util.download;

import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <pre>
 *   Desc: 下载工具
 * </pre>
 */
public class DownloadManager {
    public static final String POST = "POST";
    public static final String GET = "GET";

    private final Context mContext;
    /**
     * These fields are volatile because cancel writes them on the network executor, while the
     * download reads them on an Rx io thread and the callbacks read them on the main thread.
     */
    private volatile IHttpDownload listener;
    private volatile Disposable downloadSubscribe;
    private volatile HttpURLConnection connection;


    public DownloadManager(Context context, IHttpDownload listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * 取消下载，避免泄漏
     */
    public void cancel() {
        // The listener is cleared first, so any callback that arrives later is dropped by the null
        // checks in the doOn handlers.
        AppExecutors.getInstance().networkIO().execute(() -> {
            listener = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (downloadSubscribe != null) {
                downloadSubscribe.dispose();
            }
        });
    }

    /**
     * 下载
     */
    public void downloadGet(String path, File file, int type) {
        download(path, file, GET, type);
    }

    public void downloadPost(String path, File file, int type) {
        download(path, file, POST, type);
    }

    /**
     * Each call replaces downloadSubscribe and the connection field, so cancel only reaches the
     * latest download; type is stored in every record and passed back through onError.
     */
    public void download(String path, File file, String method, int type) {
        DownloadDbHelper dbHelper = new DownloadDbHelper(mContext);
        final String mUrl = path;
        final File mFile = file;
        Observable<ProgressBean> downloadObservable = Observable.create(emt -> {
            try {
                //查询下载进度
                ProgressBean progress = dbHelper.findProgressByUrl(mUrl);
                // A record whose file is gone starts over.
                if (progress == null || !mFile.exists()) {
                    progress = new ProgressBean();
                } else {
                    // A record counts as complete when its size is non-zero and equals its
                    // progress; the stored record is emitted and the stream completes without
                    // touching the network.
                    if (progress.getSize() != 0 && progress.getSize() == progress.getProgress()) {
                        progress.isFirstLocal = true;
                        LogTool.e("存在已下载的APK：" + mFile.getPath());
                        emt.onNext(progress);
                        emt.onComplete();
                        return;
                    }
                }
                if (mFile.exists() && mFile.isFile()) {
                    // isFirstLocal marks that the first emitted progress comes from cached bytes;
                    // the download loop clears it from the second chunk onward.
                    progress.isFirstLocal = true;
                    LogTool.e("存在下载的APK缓存：" + mFile.getPath() + ",已缓存：" + BigDecimalUtil.div(progress.getProgress(), 1048576d, 2) + "M");
                } else {
                    createFile(mFile);
                    LogTool.e("不存在下载的APK缓存");
                }
                //开始下载
                URL urlPath = new URL(path);
                //构建一个随机读写文件的对象
                RandomAccessFile raf = new RandomAccessFile(mFile, "rwd");
                //开始位置
                long start = 0;
                //结束位置
                long end = -1;
                // A size saved in the record skips the extra request that only reads the total
                // length.
                if (progress.getSize() != 0) {
                    end = progress.getSize();
                } else {
                    //获取服务器传回的文件总长度
                    HttpURLConnection connection = (HttpURLConnection) urlPath.openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    connection.connect();
                    String length = connection.getHeaderField("content-length");
                    connection.disconnect();
                    try {
                        // A missing or non-numeric header is swallowed here, which leaves end at
                        // -1.
                        end = Long.parseLong(length);
                        //快速判断APK是否存在
                        // A file pre-sized by an unfinished download has this length too, so it
                        // must also read as an APK.
                        if (end != 0 && raf.length() == end
                                && mContext.getPackageManager().getPackageArchiveInfo(mFile.getPath(), 0) != null) {
                            raf.close();
                            progress.isFirstLocal = true;
                            LogTool.e("存在已下载的APK：" + mFile.getPath());
                            emt.onNext(progress);
                            emt.onComplete();
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    //手动设置本地file的大小 和Length大小一致
                    raf.setLength(end);
                }


                // For a new record this is 0, so the whole file is requested.
                start = progress.getProgress();
                raf.seek(start);
                connection = (HttpURLConnection) urlPath.openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                //获取第一段到最后一段下载的流文件
                connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
                int code = connection.getResponseCode();
                //200请求全部资源成功 206代表部分资源请求成功
                if (code == 206 || (code == 200 && start == 0)) {
                    InputStream is = connection.getInputStream();
                    byte[] into = null;
                    try {
                        boolean isCache = mFile.exists();
                        long count = 0;
                        if (isCache) {
                            into = new byte[1024 * 8];
                            boolean isFirst = true;
                            count = progress.getProgress();

                            // Each read of up to 8 KB advances count, writes at the current file
                            // position, saves the same ProgressBean object with isRunning 1 and
                            // emits it.
                            while (true) {
                                int len = is.read(into);
                                if (len == -1) {
                                    break;
                                }
                                if (!isFirst) {
                                    progress.isFirstLocal = false;
                                }
                                isFirst = false;
                                count += len;
                                raf.write(into, 0, len);

                                progress.setFileName(mFile.getName());
                                progress.setUrl(mUrl);
                                progress.setIsRunning(1);
                                progress.setFinished(0);
                                progress.setPath(mFile.getAbsolutePath());
                                progress.setProgress(count);
                                progress.setSize(end);
                                progress.setType(type);
                                dbHelper.insertOrReplace(progress);
                                //返回一个当前的进度
                                emt.onNext(progress);
                            }
                        }
                        // 下载完成
                        emt.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // tryOnError does not forward the error when cancel has already disposed
                        // the emitter.
                        emt.tryOnError(e);
                    } finally {
                        // This is the connection field, which cancel may already have disconnected
                        // and set to null.
                        if (connection != null) {
                            connection.disconnect();
                        }
                        try {
                            raf.close();
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            emt.onError(e);
                        }
                    }
                } else {
                    LogTool.e("responseCode：" + code);
                    raf.close();
                    emt.onError(new Throwable());
                }
            } catch (Throwable e) {
                // Checked exceptions are rethrown unchanged from the lambda, and Observable.create
                // turns anything thrown from its body into onError.
                throw sneakyThrow(e);
            }
        });
        // subscribeOn runs the blocking I/O on an io thread, and observeOn delivers every listener
        // callback on the main thread; the final consumer is empty and only logs errors.
        downloadSubscribe = downloadObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((ProgressBean downloadProgressEntity) -> {
                    if (listener != null) {
                        listener.onProgress(downloadProgressEntity);
                    }
                })
                .doOnError(throwable -> {
                    if (listener != null) {
                        listener.onError(throwable, type);
                    }
                })
                .doOnComplete(() -> {
                    if (listener != null) {
                        // The finished record takes its sizes from the real file length rather
                        // than the header and is saved before onSuccess, but only while a listener
                        // is still attached.
                        ProgressBean progressBean = new ProgressBean();
                        progressBean.setFileName(mFile.getName());
                        progressBean.setFinished(1);
                        progressBean.setUrl(mUrl);
                        progressBean.setRunning(0);
                        progressBean.setPath(mFile.getAbsolutePath());
                        progressBean.setProgress(mFile.length());
                        progressBean.setSize(mFile.length());
                        progressBean.setType(type);
                        dbHelper.insertOrReplace(progressBean);
                        listener.onSuccess(progressBean);
                    }
                })
                .subscribe(downloadProgressEntity -> {

                }, LogTool::e);
    }


    /**
     * An existing file is deleted and recreated empty; otherwise the parent is made a directory,
     * and a plain file in its place is replaced. Creation failures are only printed.
     */
    public static void createFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                if (parentFile.isFile()) {
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 原样抛出任意异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * An adapter that makes onError optional, so subclasses only implement onProgress and
     * onSuccess.
     */
    public abstract static class HttpDownLoad implements IHttpDownload {
        @Override
        public void onError(Throwable error, int type) {

        }
    }

    public interface IHttpDownload {
        void onProgress(ProgressBean progressBean);

        void onSuccess(ProgressBean progressBean);

        void onError(Throwable error, int type);
    }

}
